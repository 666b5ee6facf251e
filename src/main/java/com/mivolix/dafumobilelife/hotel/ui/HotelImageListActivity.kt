/*
 * Shows a hotel's photos, with a flowing row of category tags above a two-column image grid. The
 * presenter supplies the tags through showImageTags. Tapping a tag marks it as the only selected
 * one and asks the presenter for that tag's images, which come back through showImages. showImages
 * also replaces the grid's click listener, so after the first load a tap opens the pager with the
 * presenter's URL list instead of the single picture. Header and popup-menu clicks are routed
 * through onClick.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.HotelImageTagAdapter
import com.mivolix.dafumobilelife.hotel.adapter.ImageViewAdapter
import com.mivolix.dafumobilelife.hotel.contract.HotelImageListContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.HotelDetailsImageTagEntity
import com.mivolix.dafumobilelife.module.hotel.HotelImageEntity
import com.mivolix.dafumobilelife.personal.ui.ImageViewPagerActivity
import com.mivolix.dafumobilelife.utils.recyclerview.FlowLayoutManager
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import com.mivolix.dafumobilelife.utils.recyclerview.SpaceItemDecoration
import com.f598.www.lib.customview.HeadView2
import com.f598.www.lib.util.DensityUtils

class HotelImageListActivity : HotelBaseActivity<HotelImageListContract.HotelImageListPresenter>(), HotelImageListContract.HotelImageListView{
    /**
     * Appends to the existing tags rather than replacing them, so each call adds to what is
     * already shown.
     */
    override fun showImageTags(list: List<HotelDetailsImageTagEntity>) {
        typeList.addAll(list)
        typeAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_image_list)
    }

    override fun onBindPresenter(): HotelImageListContract.HotelImageListPresenter {
        return HotelImageListContract.HotelImageListPresenter(this)
    }
    /**
     * Each list is the backing data of the adapter built from it, so changing a list only shows up
     * after that adapter is notified.
     */
    private val typeList = ArrayList<HotelDetailsImageTagEntity>()
    private val typeAdapter = HotelImageTagAdapter(typeList)
    private val imageList = ArrayList<HotelImageEntity>()
    private val imageAdapter = ImageViewAdapter(imageList)
    override fun initView() {
        findViewById<HeadView2>(R.id.hotel_image_list_ac_head_view).setChildViewOnClickListener(this)

        typeAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // Clears every tag's flag first so that only one tag stays selected. For example,
                // tapping position 2 of four tags leaves tags 0, 1 and 3 false and tag 2 true. The
                // list returned by map is discarded.
                typeList.map {
                    it.isSelect = false
                }
                val entity = typeList[position]
                entity.isSelect = true
                adapter.notifyDataSetChanged()
                // The presenter's answer arrives in showImages, which refills the grid.
                mPresenter.loadImages(entity.id)
            }
        })


        val rv = findViewById<RecyclerView>(R.id.hotel_image_list_ac_type_rv)
        val layoutManager = FlowLayoutManager()
        rv.layoutManager = layoutManager
        layoutManager.setAutoMeasureEnabled(true)
        rv.adapter = typeAdapter
        // Converts 5 dp to pixels for the gap between tags.
        val verticalSpace = DensityUtils.dpToPx(5, this)
        rv.addItemDecoration(SpaceItemDecoration(verticalSpace))
        rv.isNestedScrollingEnabled = false



        val rv_image = findViewById<RecyclerView>(R.id.hotel_image_list_ac_image_rv)
        rv_image.adapter = imageAdapter
        val gridLayoutManager = GridLayoutManager(this, 2)
        rv_image.layoutManager = gridLayoutManager
        gridLayoutManager.setAutoMeasureEnabled(true)
        val space = DensityUtils.dpToPx(15, this)
        // The first argument, 2, matches the grid's span count, so the spacing lines up with the
        // two columns.
        rv_image.addItemDecoration(GridSpacingItemDecoration(2, space, true))

        imageAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // The cast relies on this adapter holding HotelImageEntity items. This listener
                // passes only the tapped image's pcPicture, with its position.
                val imgEntity = adapter.data[position] as HotelImageEntity
                val extra = createMap()
                extra["img_view_pager_num"] = position
                extra["img_view_pager_url"] = imgEntity.pcPicture
                startActivity(ImageViewPagerActivity::class.java, extra)
            }

        })

    }



    /**
     * Receives clicks from the header, which registers this activity in initView, and from the
     * popup menu items.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()
            R.id.hotel_title_right_left_iv -> {
                showMenuPopup(false)
            }
            R.id.pop_hotel_menu_msg -> {
                openMessages()
            }

            R.id.pop_hotel_menu_back_main -> {
                backToMain()
            }

            R.id.pop_hotel_menu_kefu -> {
                contactCustomerService()
            }
            else -> {
            }
        }
    }
    override fun showImages(list: List<HotelImageEntity>) {
        // Clears the old images, so each load replaces the grid instead of adding to it.
        if (!imageList.isEmpty()) {
            imageList.clear()
        }
        imageList.addAll(list)
        imageAdapter.notifyDataSetChanged()
        // BaseQuickAdapter keeps one item listener, so this replaces the one set in initView. From
        // now on the pager gets the presenter's whole URL set, with the tapped position as its
        // starting index.
        imageAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val extra = createMap()
                extra["img_view_pager_num"] = position
                extra["img_view_pager_url"] = mPresenter.getImageUrls()
                startActivity(ImageViewPagerActivity::class.java, extra)
            }

        })
    }
}
