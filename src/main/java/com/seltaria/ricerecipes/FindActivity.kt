/*
 * Shows a searchable list of recipes from the shared HomeActivity.recipeList, with a banner ad
 * that is hidden for premium or recently rewarded users. onCreate fills searchResults with every
 * recipe and hands that same list to SearchResultAdapter. Each query change in the toolbar
 * SearchView refills the list in place through filterRecipes and then notifies the adapter. Rows
 * load a thumbnail by zero-padded recipe number, and tapping a row maps that number to an index in
 * recipeList and opens RecipeActivity. The adapter appends a footer row sized to the ad so the
 * last recipe can scroll clear of the banner.
 */
package com.seltaria.ricerecipes

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale
import java.util.concurrent.TimeUnit

class FindActivity : AppCompatActivity() {

    var adView: AdView? = null
    var context: Context = this
    private var keyNumber = "NUMBER"
    private val keyTitle = "TITLE"
    /**
     * Each row is a map with TITLE and NUMBER keys. The adapter keeps this exact list, so it must
     * be changed in place rather than replaced.
     */
    private var searchResults: ArrayList<HashMap<String, Any>>? = null
    private var recyclerView: RecyclerView? = null
    var adapter: SearchResultAdapter? = null
    private val premiumPrefsName = "premium"
    private val numbersKey = "numbers"
    private var prefs: SharedPreferences? = null
    private var toolbar: Toolbar? = null

    // check reward
    private fun isRewardActive(): Boolean {
        // The reward is a millisecond timestamp string stored under numbers in the reward
        // preferences. It stays active for one day: stored at T, it is still active at T plus 23
        // hours but not at T plus 25 hours. A string of length one or less counts as no reward.
        val currentTime = System.currentTimeMillis()
        val sharedPrefsReward = getSharedPreferences("reward", AppCompatActivity.MODE_PRIVATE)
        var timeReward = ""
        if (sharedPrefsReward.contains("numbers")) {
            timeReward = sharedPrefsReward.getString("numbers", "")!!
        }

        return if (timeReward.length > 1) {
            ((currentTime - timeReward.toLong()) < TimeUnit.DAYS.toMillis(1))
        } else false
    }

    // Load ad
    private fun setupAd() {
        // Premium status or an active reward hides the banner but keeps its space; otherwise an ad
        // is requested. adView must already be assigned, as onCreate does before this call.
        if (isPremium()) {
            adView!!.visibility = View.INVISIBLE
        } else {
            val adRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)
            adView!!.adListener = object : AdListener() {}
        }
    }

    // Set up recyclerview
    private fun setupRecyclerView() {
        if (recyclerView == null) return
        recyclerView!!.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = mLayoutManager
        // searchResults must exist before this call, because the adapter captures that reference.
        adapter = SearchResultAdapter(searchResults)
        recyclerView!!.adapter = adapter
    }

    // check premium
    private fun isPremium(): Boolean {
        var premiumString = ""
        // Also stores the preferences in prefs. Any non-empty stored value counts as premium;
        // failing that, an active reward counts as premium by setting a one-character value.
        prefs = getSharedPreferences(premiumPrefsName, AppCompatActivity.MODE_PRIVATE)

        if (prefs!!.contains(numbersKey)) {
            premiumString = prefs!!.getString(numbersKey, "")!!
        }

        if (premiumString.isEmpty() && isRewardActive()) premiumString = "1"

        return premiumString.length > 0
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar!!.title = ""
    }

    /**
     * Left-pads with zeros toward six characters, adding at most five, so 42 becomes 000042.
     * Strings of six or more characters come back unchanged.
     */
    fun padNumber(num: String): String {
        var addZero = num
        if (addZero.length < 6) addZero = "0$addZero"
        if (addZero.length < 6) addZero = "0$addZero"
        if (addZero.length < 6) addZero = "0$addZero"
        if (addZero.length < 6) addZero = "0$addZero"
        if (addZero.length < 6) addZero = "0$addZero"
        return addZero
    }

    // Glide images load
    fun loadImage(num: String, image: ImageView) {
        // The URL is the two string resources joined, then images/img, the padded number and .jpg.
        // For example, num 17 gives a path ending in images/img000017.jpg.
        val pathPrefix = getText(R.string.url_for_recipes).toString() + getText(R.string.path_to_database)
        val padNumber = padNumber(num)
        val path = pathPrefix + "images/img" + padNumber + ".jpg"

        // The image is center-cropped to 256 by 256 and cached on disk in all forms, with
        // empty_image shown until it loads.
        Glide.with(this@FindActivity)
            .load(path)
            .apply(RequestOptions().placeholder(R.drawable.empty_image).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(256, 256))
            .into(image)
    }

    // Search method
    fun filterRecipes(findText: String) {
        // Does a case-insensitive substring match over the title and description joined together,
        // so an empty query matches every recipe. Clearing and refilling the list keeps the
        // adapter's reference valid.
        searchResults!!.clear()
        for (i in 0 until HomeActivity.recipeList.size) {
            if ((HomeActivity.recipeList[i].title.toLowerCase() + HomeActivity.recipeList[i].description.toLowerCase()).contains(findText.toLowerCase())) {
                val map = HashMap<String, Any>()
                map[keyTitle] = HomeActivity.recipeList[i].title
                map[keyNumber] = HomeActivity.recipeList[i].number.toString()
                searchResults!!.add(map)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find)

        // adView is assigned before setupAd, because setupAd dereferences it.
        adView = findViewById(R.id.adView)
        context = this

        setupAd()
        recyclerView = findViewById(R.id.recipeListFind)
        setupToolbar()

        searchResults = ArrayList()

        // recipeList is shared through HomeActivity and is loaded here only if it is still null.
        if (HomeActivity.recipeList == null) {
            val recipeLoader = RecipeLoader(context)
            HomeActivity.recipeList = recipeLoader.loadRecipes()
        }

        // Before any query, every recipe is listed.
        for (i in 0 until HomeActivity.recipeList.size) {
            val map = HashMap<String, Any>()
            map[keyTitle] = HomeActivity.recipeList[i].title
            map[keyNumber] = HomeActivity.recipeList[i].number.toString()
            searchResults!!.add(map)
        }

        setupRecyclerView()
    }

    // adapter footer
    inner class SearchResultAdapter(private val items: ArrayList<HashMap<String, Any>>?) : RecyclerView.Adapter<SearchResultAdapter.RecipeViewHolder>() {

        /**
         * Footer rows use type 1; recipe rows get the base getItemViewType value of 0.
         */
        private val footerViewType = 1

        /**
         * One slot past the data is reserved for the footer. For example, 3 results give 4 rows
         * with the footer at position 3, and no results give only the footer at position 0. A null
         * list shows nothing.
         */
        override fun getItemCount(): Int {
            return if (items == null) {
                0
            } else {
                // add +1 so the adapter will inflate an extra view in case of footer
                if (items.size != 0) items.size + 1 else 1
            }
        }

        override fun getItemViewType(position: Int): Int {
            // add extra view to be inflated
            return if (position == items!!.size) footerViewType else super.getItemViewType(position)
        }

        inner class RecipeViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {

            private var titleView: TextView? = null
            private var imageView: CircleImageView? = null

            val recipeTitle: TextView?
                get() = titleView

            val recipeImage: CircleImageView?
                get() = imageView

            /**
             * Footer views have no title or image, so both stay null and must not be read at the
             * footer position.
             */
            init {
                if (viewType != footerViewType) {
                    titleView = view.findViewById(R.id.recipeTitle)
                    imageView = view.findViewById(R.id.recipeImage)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val itemView: View
            // The footer takes the ad's height in pixels so the last recipe can scroll above the
            // banner. Without adView, it keeps its layout height.
            itemView = if (viewType == footerViewType) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.transparent_footer, parent, false)
                if (adView != null) {
                    val adSize: AdSize = adView!!.getAdSize()
                    val adHeight: Int = adSize.getHeightInPixels(context)
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        adHeight
                    )
                    view.layoutParams = layoutParams
                }
                view
            } else {
                LayoutInflater.from(parent.context).inflate(R.layout.item_for_search, parent, false)
            }
            return RecipeViewHolder(itemView, viewType)
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            // The footer position is skipped. The literal keys must match the values of keyNumber
            // and keyTitle.
            if (position < items!!.size) {
                val num = items[position]["NUMBER"].toString()
                loadImage(num, holder.recipeImage!!)
                holder.recipeTitle!!.text = items[position]["TITLE"] as CharSequence?
                holder.itemView.setOnClickListener { onItemClick(position, this@FindActivity, it) }
            }
        }

        private fun onItemClick(position: Int, activity: FindActivity, view: View) {
            // Reads the activity's current searchResults, so a position now past the end of the
            // list does nothing.
            if (position < activity.searchResults!!.size) {

                val clickNum = activity.searchResults!![position]["NUMBER"].toString()

                val intent = Intent(activity, RecipeActivity::class.java)

                val recipes = ArrayList<Any?>()

                var language = Locale.getDefault().language
                var num = activity.padNumber(clickNum)

                var number = Integer.parseInt(num)

                // For any default language other than uk, ru, kk, az and be, 500000 is subtracted
                // before indexing recipeList, so clicked number 500003 in English gives index 3.
                // In those five languages, the parsed number itself is the index.
                if (language != "uk" && language != "ru" && language != "kk" && language != "az" && language != "be") number -=  500000

                recipes.add(HomeActivity.recipeList[number])

                // The recipe is passed as a one-element ArrayList under numRecipe.
                intent.putExtra("numRecipe", recipes)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * The AdView follows the activity lifecycle: it is paused before the activity pauses, resumed
     * after it resumes, and destroyed before it is destroyed.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        if (adView != null) {
            adView!!.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (adView != null) {
            adView!!.resume()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.for_kcal, menu)

        // Get the SearchView and set the searchable configuration
        val searchItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        var searchView: SearchView? = null
        if (searchItem != null) {
            searchView = searchItem.actionView as SearchView

            searchView.setBackgroundColor(Color.WHITE)

            val searchEditText: AutoCompleteTextView = searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
            searchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.text30))
            val typeface = ResourcesCompat.getFont(context, R.font.open_sans)
            searchEditText.setTextColor(ContextCompat.getColor(context, R.color.text87))
            searchEditText.textSize = 14f
            searchEditText.typeface = typeface

            searchView.queryHint = getText(R.string.findText)
            // The search field opens expanded right away and, with the unlimited max width, fills
            // the toolbar.
            searchItem.expandActionView()
            searchView.maxWidth = Integer.MAX_VALUE

            val searchPlate: View = searchView.findViewById(R.id.search_plate)
            searchPlate.setBackgroundColor(Color.WHITE)

            // Returning false vetoes the expand or collapse itself. On a collapse attempt, the
            // activity is left through onBackPressed instead.
            searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                    return false
                }

                override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                    onBackPressed()
                    return false
                }
            })

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Each text change refilters and redraws the whole list. Returning false from both
                // callbacks leaves the SearchView's own handling in place.
                override fun onQueryTextChange(newText: String): Boolean {
                    this@FindActivity.filterRecipes(newText)
                   this@FindActivity.adapter!!.notifyDataSetChanged()
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }
            })
        }
        // Links the SearchView to this activity's searchable configuration; this is skipped when
        // the menu has no action_search item.
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))

        return super.onCreateOptionsMenu(menu)
    }
}
