/*
 * Fetches news items for the stored user and device from the backend and lists them in a
 * RecyclerView. onCreate posts the user id and Android ID to "getNews". The async callback takes
 * one of two paths. On a 401 it shows the server's message and, after 1.5 s, clears the saved
 * preferences and opens LoginActivity. On success it parses the "data" array into news_list.
 * News_Adapter binds each Newsmodal to a ViewHolder, and tapping an item opens NewsDetails with
 * its four fields as extras.
 */
package com.zallaro.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zallaro.app.model.Newsmodal
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.tapadoo.alerter.Alerter
import kotlinx.android.synthetic.main.activity_news.*
import org.json.JSONArray
import org.json.JSONObject

class NewsActivity : AppCompatActivity() {

    /**
     * The adapter gets this same list by reference, and it is only ever appended to.
     */
    val news_list= ArrayList<Newsmodal>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_news)

        val sharedPreferences = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        // Null when no "user_id" has been stored.
        val userid = sharedPreferences.getString("user_id",null)
        val deviceId = Settings.Secure.getString(
            applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID)

        // Set on the shared FuelManager before the request so that the relative path "getNews"
        // resolves against it; it also applies to every later Fuel call in the process.
        FuelManager.instance.basePath = "https://backend.example/v2/api/"

        // Stays visible until the callback hides it in either branch; on a non-401 failure hiding
        // it is the only thing that happens.
        progress_loader.visibility = View.VISIBLE

        "getNews"
            .httpPost(listOf("userId" to userid, "deviceId" to deviceId))
            .responseString { _, _, result ->
                if (result is Result.Failure){
                    progress_loader.visibility = View.GONE
                    val (_, error) = result
                    val err_message = error?.exception?.message
                    val errorJson = error?.errorData?.toString(Charsets.UTF_8)

                    // Only a 401 gets handling, matched on the exception text. Its body must be
                    // JSON with a "message" key, or JSONObject or getString throws; that message
                    // becomes the alert title.
                    if (err_message == "HTTP Exception 401 Unauthorized"){
                        val res =errorJson
                        val data = JSONObject(res)
                        val message = data.getString("message")

                        Alerter.create(this)
                            .setTitle(message)
                            .setDuration(1500)
                            .setBackgroundColorRes(R.color.orange)
                            .show()

                        // Session rejected: clear the stored login and go back to the login screen
                        Handler().postDelayed({
                            // The delay equals the alert's 1500 ms duration, so the alert can show
                            // before the switch. clear() removes every key in "MyPref", not just
                            // user_id.
                            sharedPreferences.edit().clear().apply()
                            val intent = Intent(applicationContext,LoginActivity::class.java)
                            startActivity(intent)
                            // Finishing removes this screen, so back from the login screen does
                            // not return here.
                            finish()
                        },1500)

                    }
                }

                if (result is Result.Success){

                    progress_loader.visibility = View.GONE
                    val resp : String? = result.value

                    val mainobject = JSONObject(resp)

                    // With any other status the list stays empty and only the loader is hidden.
                    if (mainobject.getString("status") == "true"){

                        val data = mainobject.getString("data")

                        val json = JSONArray(data)
                        val length = json.length()
                        // The range covers every index. For an empty array it is 0..-1, the body
                        // never runs, and no adapter is attached. Each item needs all four keys or
                        // getString throws.
                        for (x in 0..(length - 1)){
                            var mainObject = json.getJSONObject(x)
                            var title = mainObject.getString("title")
                            var content = mainObject.getString("content")
                            var date = mainObject.getString("date")
                            var image = mainObject.getString("image")
                            news_list.add(Newsmodal(title, content,date,image))

                            // Runs on every iteration, each time replacing the layout manager and
                            // adapter with new ones over the same list, so the last pass shows all
                            // items.
                            recycler.layoutManager = LinearLayoutManager(this)
                            recycler.adapter = News_Adapter(news_list,this)
                        }

                    }
                }

            }
        
        // Calls the superclass back handling, closing the screen as the system back button would.
        back.setOnClickListener {
            super.onBackPressed()
        }
    }

    internal class News_Adapter(val items: ArrayList<Newsmodal>, private val context: Context): RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.news_adapter_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            // For example, a 200-character content shows its first 150 characters plus "...", 153
            // in all, while exactly 150 characters shows unchanged.
            val content = items[position].content

            holder.date.text= items[position].date
            holder.title.text= items[position].title

            // Long articles are shortened to a 150-character preview
            if (content.length > 150){
                holder.content.text   = content.substring(0, 150) +"..."
            }else{
                holder.content.text   = items[position].content
            }

            Glide.with(context).load(items[position].image).into(holder.imageView)

            // The listener captures the position at bind time and sends the full, untruncated
            // content to the details screen.
            holder.linr_news.setOnClickListener {
                val intent = Intent(context, NewsDetails::class.java)
                intent.putExtra("title",items[position].title)
                intent.putExtra("content",items[position].content)
                intent.putExtra("date",items[position].date)
                intent.putExtra("image",items[position].image)
                context.startActivity(intent)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * Looks its five views up once per holder so that binding only sets their values.
     */
    internal class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView      = view.findViewById(R.id.date)
        val title: TextView     = view.findViewById(R.id.title)
        val content: TextView   = view.findViewById(R.id.content)
        val imageView: ImageView = view.findViewById(R.id.imageView)
        val linr_news: LinearLayout = view.findViewById(R.id.linr_news)

    }
}
