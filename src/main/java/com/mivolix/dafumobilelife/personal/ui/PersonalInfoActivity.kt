/*
 * Shows and edits the signed-in user's profile: nickname, QQ, detail address, birthday, gender,
 * region and avatar. The activity binds a PersonalInfoContract.Presenter and asks it to refresh on
 * every resume. Results come back through the View2 callbacks showUserInfo, showLocation and
 * showCityPicker. Text fields are edited in PersonalInfoEditActivity, started with request code
 * 9997 and a numeric type, and a returning result code of 1001 triggers another refresh. Birthday,
 * gender and region are picked on this screen and handed straight to presenter setters, while
 * avatar taps pass a permission check before startCamera.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.module.personal.HlllUserInfoModel
import com.mivolix.dafumobilelife.module.personal.ProvinceModule
import com.mivolix.dafumobilelife.personal.contract.PersonalInfoContract
import com.f598.www.lib.KeyboardUtils
import com.f598.www.lib.customview.HeadView2
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.log.Logger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class PersonalInfoActivity : BaseActivity<PersonalInfoContract.Presenter>(),PersonalInfoContract.View2 {

    override fun showLocation(loca: String) {
        findViewById<TextView>(R.id.location).text=loca
    }

    override fun onBindPresenter(): PersonalInfoContract.Presenter {
        return PersonalInfoContract.Presenter(this)
    }

    /**
     * Runs startCamera(1) once this callback fires, the same call a head image tap makes when
     * checkPermission already returns true.
     */
    override fun hasPermission() {
        super.hasPermission()
        startCamera(1)
    }


    override fun initView() {
        // Closes any soft keyboard left open against the window before the screen is wired up.
        var imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        findViewById<TextView>(R.id.tv_account).text=UserSession2.session.accountName()
        findViewById<LinearLayout>(R.id.nickPanel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.qqPanel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.detailPanel).setOnClickListener(this)
        findViewById<ImageView>(R.id.head_img).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.birthdayPanel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.sexPanel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.locationPanel).setOnClickListener(this)
        // Header child clicks also land in onClick, where only hotel_back_iv is matched among them
        // and any other id falls through the when without effect.
        findViewById<HeadView2>(R.id.personal_info_head).setChildViewOnClickListener(this@PersonalInfoActivity)
    }


    /**
     * Fills every profile field from the presenter's model and loads the avatar URL as a circle,
     * with new_ava as the placeholder.
     */
    override fun showUserInfo(u: HlllUserInfoModel) {
       findViewById<TextView>(R.id.nick).text=u.nickname
        findViewById<TextView>(R.id.detail).text=u.detailAddress
        findViewById<TextView>(R.id.birthday).text=u.birthday
        // The boolean gender maps true to 男 and false to 女, matching setGender(1) and setGender(0)
        // in the sex dialog.
        findViewById<TextView>(R.id.sex).text= if(u.gender)"男" else "女"
        findViewById<TextView>(R.id.qq).text=u.qq
        // The else branch only sets the text, so an email panel hidden by an earlier call stays
        // GONE on later calls in this instance.
        if(mPresenter.isStringEmpty(u.email)){
             findViewById<LinearLayout>(R.id.emailPanel).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.email).text=u.email
        }

        var imageLoader= ImageLoader(this@PersonalInfoActivity)
        imageLoader.loadCirclePlaceholder(u.avatarUrl,findViewById(R.id.head_img),R.drawable.new_ava)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, the info reloads after returning from any child
        // screen, even one that does not return 1001.
        mPresenter.refreshInfo()
    }

    override fun onClick(v: View?) {
        var intent: Intent?
        var intentBound = HashMap<String, Any>()

        when (v?.id) {

            R.id.hotel_back_iv -> {
               finish()
            }
            R.id.qqPanel -> {
                intent = Intent(this, PersonalInfoEditActivity::class.java)
                // Type numbers select the field being edited: 5 for QQ, 4 for detail address, 3
                // for nickname, each sent with the trimmed text shown now.
                intentBound.put("personal_info_ed_type", 5)
                intentBound.put("personal_info_ed_value", findViewById<TextView>(R.id.qq).text.toString().trim())
                intent.putExtra("bundle", setIntentData(intentBound))
                startActivityForResult(intent, 9997)
            }

            R.id.detailPanel -> {
                intent = Intent(this, PersonalInfoEditActivity::class.java)
                intentBound.put("personal_info_ed_type", 4)
                intentBound.put("personal_info_ed_value", findViewById<TextView>(R.id.detail).text.toString().trim())
                intent.putExtra("bundle", setIntentData(intentBound))
                startActivityForResult(intent, 9997)
            }
            R.id.nickPanel -> {
                intent = Intent(this, PersonalInfoEditActivity::class.java)
                intentBound.put("personal_info_ed_type", 3)
                intentBound.put("personal_info_ed_value", findViewById<TextView>(R.id.nick).text.toString().trim())
                intent.putExtra("bundle", setIntentData(intentBound))
                startActivityForResult(intent, 9997)
            }
            R.id.birthdayPanel -> {
                TimePickerBuilder(this, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        // Dates are sent as yyyy-MM-dd, so March 7, 1990 reaches setBirthday as
                        // "1990-03-07".
                        var format = SimpleDateFormat("yyyy-MM-dd")
                        Logger.debug(format.format(date))
                        mPresenter.setBirthday(format.format(date))
                    }

                }).build().show()
            }
            R.id.sexPanel -> {
                // The positive button sends gender 1 (男) and the negative button sends 0 (女), each
                // closing the dialog afterwards.
                mDialogBuild.setTitle("请选择")
                        .setMessage("点击按钮选择您的性别")
                        .setPositiveButton("男",
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        mPresenter.setGender(1)
                                        dialog?.dismiss()
                                    }

                                })
                        .setNegativeButton("女",
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        mPresenter.setGender(0)
                                        dialog?.dismiss()
                                    }

                                })
                        .create()
                        .show()
            }
            R.id.locationPanel -> {
                // The keyboard is hidden before the presenter starts the location request, so it
                // does not cover what is shown next.
                KeyboardUtils.hideKeyboard(findViewById<LinearLayout>(R.id.locationPanel))
                mPresenter.requestLocation()
            }
            R.id.head_img -> {
                // When checkPermission returns false the camera is not opened here, and the
                // hasPermission callback covers that path instead.
                if (mPresenter.checkPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    startCamera(1)
                }

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 996 carries a serializable "photos" list. Its first path is decoded into a
        // bitmap for uploadHead and also shown at once as the circular avatar.
        if (requestCode == 996) {
            if (data != null) {
                val paths = data?.extras?.getSerializable("photos")
                val pathsList = paths as List<String>
                Logger.debug(pathsList.get(0))
                var file = BitmapFactory.decodeFile(pathsList.get(0))
                mPresenter.uploadHead(file)
               var imageLoader= ImageLoader(getActivity())
                imageLoader.loadCirclePlaceholder(pathsList.get(0),findViewById(R.id.head_img),R.drawable.new_ava)

            }
        }
        // The result code is checked apart from the request code, so any returning activity that
        // sets 1001 causes a refresh.
        when (resultCode) {
            1001 -> {
                mPresenter.refreshInfo()
            }
        }
    }

    /**
     * Builds a three-level picker from parallel lists in which provinces[i], cities[i][j] and
     * districts[i][j][k] line up by index.
     */
    override fun showCityPicker(provinces: List<String>, cities: List<List<String>>, districts: List<List<List<ProvinceModule.District>>>) {
        var  pvTime=OptionsPickerBuilder(this@PersonalInfoActivity,object: OnOptionsSelectListener{
            override fun onOptionsSelect(pickerView: Int, opt1: Int, opt2: Int, v: View?) {
                var tx: String
                var code=""
                // pickerView, opt1 and opt2 are the province, city and district indices. With
                // provinces ["A"], cities [["B"]] and a district named "C" with zipcode "100",
                // choosing 0,0,0 gives tx "A-B-C" and code "100". Empty lists leave blanks, so tx
                // can be "--".
                tx= if(provinces.isNotEmpty())provinces[pickerView] else ""
                tx=tx+"-"
                tx+=if(cities.isNotEmpty()&&cities.get(pickerView).isNotEmpty())cities[pickerView][opt1] else ""
                tx=tx+"-"
                tx+=if(cities.isNotEmpty()&&districts.get(pickerView).isNotEmpty()&&districts.get(pickerView)[opt1].isNotEmpty())districts[pickerView][opt1][opt2].name else ""
                code+=if(cities.isNotEmpty()&&districts.get(pickerView).isNotEmpty()&&districts.get(pickerView)[opt1].isNotEmpty())districts[pickerView][opt1][opt2].zipcode else ""
                Logger.debug("code->$code")
                Logger.debug("tx->$tx")
                // Only the district zipcode goes to the presenter, while the joined tx text is
                // only logged.
                mPresenter.setZipCode(code)
            }

        }).setTitleText("城市选择").setSubmitColor(Color.BLACK).setCancelColor(Color.BLACK).setContentTextSize(20).build<Any>()

        // Passing all three lists links the columns, so the city and district wheels follow the
        // province selected.
        pvTime.setPicker(provinces,cities,districts)
        pvTime.show()

    }

}
