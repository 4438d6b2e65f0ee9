/*
 * Shows one news item passed in through the extras that News_Adapter puts on the intent. The image
 * loads through Glide and the title goes into its view. The date is split into a day and a
 * month-year line, and the content is rendered as justified HTML in a WebView.
 */
package com.zallaro.app

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_news_details.*
import java.text.SimpleDateFormat

class NewsDetails : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_news_details)

        val image = intent.getStringExtra("image")

        Glide.with(applicationContext).load(image)
            .into(imageView)

        val title = intent.getStringExtra("title")
        titl.text = title

        // The day and the month/year are shown in separate views
        val inputFormat = SimpleDateFormat("yyyy-MM-dd")
        // The date extra must match yyyy-MM-dd or parse throws. "dd" gives a two-digit day and
        // "MMM yyyy" gives the short month name and year, both in the default locale.
        val outputFormat = SimpleDateFormat("dd")
        val outputFormat1 = SimpleDateFormat("MMM yyyy")
        val dateString = intent.getStringExtra("date")

        val getDate = inputFormat.parse(dateString)
        val outputText = outputFormat.format(getDate)
        val outputText1 = outputFormat1.format(getDate)

        date.text = outputText
        date1.text = outputText1


        val text = intent.getStringExtra("content")
        val mimeType = "text/html"
        val encoding = "utf-8"

        // String.format puts the content in place of %s. A '%' inside the content is not treated
        // as format syntax, since it is an argument.
        val htmlText = "<html><body style='text-align:justify'> %s </body></Html>"
        val text1 = String.format(htmlText, text)
        // loadData would read a '#' or '%' in the content as URL syntax; this takes it as it is.
        content.loadDataWithBaseURL(null, text1, mimeType, encoding, null)
        content.setBackgroundColor(Color.TRANSPARENT)
        val settings = content.getSettings()
        // Sets the WebView's default text size, used where the HTML gives none.
        settings.setDefaultFontSize(16);

        back.setOnClickListener {
            super.onBackPressed()
        }
    }
}
