/*
 * Shows the confirmation after a payment and routes the user onward. The back row and the continue
 * button return to a home screen, and the order button opens the order list. The action extra,
 * read on first use, switches both the wording and the home destination between hotel and mall.
 */
package com.mivolix.dafumobilefile.mall.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mivolix.dafumobilefile.hotel.activity.HotelMainActivity
import com.mivolix.dafumobilefile.person.activity.MyOrders
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView
import com.mivolix.dafumobilelife.R

class PaySuccessActivity : AppCompatActivity() {
    /**
     * Null when the caller sent no action extra, as the default balance task does; null counts as
     * a non-hotel payment.
     */
    private val action: String? by lazy { intent.getStringExtra("action") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        initView()
    }

    private fun initView() {
        var goBuy: TextView = findViewById(R.id.pay_success_go_buy)
        goBuy.setOnClickListener {
            goHomePage()
        }
        // Opens MyOrders with tab 0 and back 1 as extras.
        findViewById<TextView>(R.id.pay_success_order).setOnClickListener {
            val intent = Intent(this, MyOrders::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("tab", "0")
            intent.putExtra("back", 1)
            startActivity(intent)
        }
        // For hotel orders, the continue button gets different text and the hotel note becomes
        // visible.
        if (action == "hotelorder") {
            var goBuy: TextView = findViewById(R.id.pay_success_go_buy)
            goBuy.setText("继续预定")
            var hotelTV: TextView = findViewById(R.id.pay_success_hotel_tv)
            hotelTV.setVisibility(View.VISIBLE)
        }
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            goHomePage()
        }
    }

    /**
     * Mall payments reopen the mall web view with SINGLE_TOP, which reuses it only if it is
     * already on top. Hotel payments use CLEAR_TOP, which closes any activities above an existing
     * HotelMainActivity in the task.
     */
    private fun goHomePage() {
        if (action != "hotelorder") {
            val intent = Intent(this, MallMainWebViewActivityWebView::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        } else {
            val intent = Intent(this, HotelMainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }
}
