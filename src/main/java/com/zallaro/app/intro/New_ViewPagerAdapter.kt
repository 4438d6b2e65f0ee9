/*
 * Supplies the intro pager with one page per Intromodal by inflating a layout that shows the
 * item's title and content and loads its image with Glide. Each page has its own loader spinner,
 * which is shown while the image loads and hidden by the Glide listener on success or failure.
 * Each page view is also the pager's key object: instantiateItem adds it to the container and
 * returns it, isViewFromObject matches it by equality, and destroyItem removes it again.
 */
package com.zallaro.app.intro

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zallaro.app.R
import com.tuyenmonkey.mkloader.MKLoader

class New_ViewPagerAdapter(internal var context: Context, internal var introList: List<Intromodal>) : PagerAdapter() {
    override fun getCount(): Int {
        return introList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because the view is added to the container explicitly before it is
        // returned.
        val view = inflater.inflate(R.layout.new_viewpager_item, container, false)
        val imageView = view.findViewById<ImageView>(R.id.image)
        val textView = view.findViewById<TextView>(R.id.text)
        val title = view.findViewById<TextView>(R.id.title)
        val mkLoader = view.findViewById<MKLoader>(R.id.progress_loader)
        // The spinner is made visible before the request starts, so it covers the whole load until
        // a listener callback hides it.
        mkLoader.visibility = View.VISIBLE
        textView.text = introList[position].content
        title.text = introList[position].title

        // The listener only hides the spinner. Both callbacks return false, so Glide still updates
        // imageView itself on success or on failure.
        Glide.with(context).load(introList[position].image).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                mkLoader.visibility = View.GONE
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                mkLoader.visibility = View.GONE
                return false
            }
        }).into(imageView)
        // The pager expects instantiateItem to attach the page itself, and destroyItem undoes
        // exactly this.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is always the View returned by instantiateItem, so the cast matches what was
        // added.
        container.removeView(`object` as View)
    }
}
