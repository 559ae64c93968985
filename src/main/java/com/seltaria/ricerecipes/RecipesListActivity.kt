/*
 * Shows the recipes of one category or meal type as a scrolling list, with each row's star rating
 * and review count kept live from Firebase Realtime Database, and a banner ad for users who are
 * not premium. onCreate filters the shared recipe list into filteredRecipes, then buildRecipeList
 * builds three position-aligned lists from it: recipeList (title and number maps), feedCounts and
 * starAverages. RecipesAdapter reads all three by row index, and one database listener per row
 * writes into its own slot and redraws that row. The order in onCreate matters: numCategory must
 * be read before setupToolbar, and buildRecipeList must run before setupRecycler, which must run
 * before loadRatings, because the listeners write into the count slots and notify the adapter.
 */
package com.seltaria.ricerecipes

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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.hedgehog.ratingbar.RatingBar
import com.joooonho.SelectableRoundedImageView
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.TimeUnit

class RecipesListActivity : AppCompatActivity() {
    private lateinit var context: Context

    private lateinit var preferences: SharedPreferences
    /**
     * Both this "premium" file and the "reward" file read their value under premiumKey.
     */
    private val prefsName = "premium"
    private val premiumKey = "numbers"

    private lateinit var databaseReference: DatabaseReference
    /**
     * Each database node is kept with its listener so that onDestroy can detach every listener it
     * attached.
     */
    private val ratingListeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()

    private var adView: AdView? = null

    private val numberKey = "NUMBER"
    private val titleKey = "TITLE"

    private lateinit var adapter: RecipesAdapter
    /**
     * Indexed by row position, like feedCounts and recipeList; buildRecipeList seeds both with
     * zeros before any listener fills them.
     */
    private val starAverages = ArrayList<Float>()
    private val feedCounts = ArrayList<Int>()

    private lateinit var recipeList: ArrayList<HashMap<String, Any>>

    /**
     * Values below 100 select a category, and values of 100 and above select a meal type; the
     * default is 0 when the extra is absent.
     */
    private var numCategory = 0

    private var toolbar: Toolbar? = null

    private lateinit var database: DatabaseReference

    private lateinit var analytics: FirebaseAnalytics

    private val filteredRecipes = ArrayList<Recipe>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipes_list)

        numCategory = intent?.getIntExtra("numCategory", 0) ?: 0
        val currentLanguage = Locale.getDefault().language

        adView = findViewById(R.id.adView)
        setupAds()

        initAnalytics()
        setupToolbar()

        context = this
        val currentWidth = context.resources.displayMetrics.widthPixels

        toolbar?.setNavigationOnClickListener { onBackClicked(this, it) }

        // The shared list on HomeActivity is loaded from RecipeLoader only when it is absent, so a
        // list already loaded is reused.
        if (HomeActivity.recipeList == null) {
            HomeActivity.recipeList = RecipeLoader(context).loadRecipes()
        }

        // The same number space drives both the filter and the toolbar title; for example, 101
        // keeps recipes whose mealType is 101.
        if (numCategory < 100) {
            for (i in 0..HomeActivity.recipeList.size - 1) {
                if (HomeActivity.recipeList[i].category == numCategory) {
                    filteredRecipes.add(HomeActivity.recipeList[i])
                }
            }
        } else {
            for (i in 0..HomeActivity.recipeList.size - 1) {
                if (HomeActivity.recipeList[i].mealType == numCategory) {
                    filteredRecipes.add(HomeActivity.recipeList[i])
                }
            }
        }
        buildRecipeList()
        setupRecycler()

        loadRatings()
    }

    /**
     * A stored premium value counts as premium, and so does an active reward when nothing is
     * stored. Any non-empty string, including the "1" set for an active reward, makes the result
     * true.
     */
    private fun isPremiumUser(): Boolean {
        var numbers = ""
        preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        if (preferences.contains(premiumKey))
            numbers = preferences.getString(premiumKey, "")!!
        if (numbers.isEmpty() && isRewardActive()) {
            numbers = "1"
        }
        return numbers.isNotEmpty()
    }

    /**
     * The reward value is read as a start time in epoch milliseconds and counts only for one day.
     * For example, with a start of 1000000 the reward is active until 1000000 + 86400000 and
     * expires from that instant on.
     */
    private fun isRewardActive(): Boolean {
        val currentTs = System.currentTimeMillis()
        var freeTrialStart = ""
        val freeTrialPrefs = getSharedPreferences("reward", Context.MODE_PRIVATE)
        if (freeTrialPrefs.contains(premiumKey))
            freeTrialStart = freeTrialPrefs.getString(premiumKey, "")!!
        return freeTrialStart.length > 1 &&
                ((currentTs - freeTrialStart.toLong()) < TimeUnit.DAYS.toMillis(1))
    }

    private fun setupAds() {
        if (isPremiumUser()) {
            // INVISIBLE keeps the banner's space and leaves adView non-null, so the list footer is
            // still sized to the banner.
            adView?.visibility = View.INVISIBLE
        } else {
            val adRequest: AdRequest = AdRequest.Builder().build()
            adView?.loadAd(adRequest)
            adView?.adListener = object : AdListener() {}
        }
    }

    private fun initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("full_text", "list screen")
        analytics.logEvent("list_screen", bundle)
        database = FirebaseDatabase.getInstance().reference
    }

    // Return inflated menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_list, menu)
        // Only the first menu item gets a listener.
        menu.getItem(0).setOnMenuItemClickListener {
            onMenuItemClicked(this, it)
        }
        return true
    }

    private fun onMenuItemClicked(activity: RecipesListActivity, it: MenuItem): Boolean {
        activity.openFindActivity()
        // Returning false leaves the click unconsumed, so normal menu handling still runs after
        // FindActivity is started.
        return false
    }

    private fun openFindActivity() {
        val intent = Intent(this, FindActivity::class.java)
        startActivity(intent)
    }

    private fun onBackClicked(activity: RecipesListActivity, it: View) {
        activity.onBackPressed()
    }

    // Prepare toolbar and set title
    private fun setupToolbar() {
        // Set toolbar
        toolbar = findViewById(R.id.toolbar)
        toolbar?.setTitleTextAppearance(this, R.style.OpenSansTextAppearance)
        // Values outside 0–13 and 100–103 give null, and the toolbar then keeps its default title.
        val title = when (numCategory) {
            0 -> R.string.textCategory1
            1 -> R.string.textCategory2
            2 -> R.string.textCategory3
            3 -> R.string.textCategory4
            4 -> R.string.textCategory5
            5 -> R.string.textCategory6
            6 -> R.string.textCategory7
            7 -> R.string.textCategory8
            8 -> R.string.textCategory9
            9 -> R.string.textCategory10
            10 -> R.string.textCategory11
            11 -> R.string.textCategory12
            12 -> R.string.textCategory13
            13 -> R.string.textCategory14
            100 -> R.string.textBreakfast
            101 -> R.string.textSupper
            102 -> R.string.textLunch
            103 -> R.string.textDinner
            else -> null
        }
        title?.let { toolbar?.title = getString(it) }
        toolbar?.setNavigationIcon(R.drawable.ic_arrow_left_black_24dp)
        toolbar?.setTitleTextColor(Color.BLACK)
        // The toolbar is fully styled before it becomes the support action bar, and up navigation
        // is enabled after that.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun buildRecipeList() {
        recipeList = ArrayList()
        // Every filtered recipe gets one map and one zero slot in each rating list, so all three
        // lists stay the same length and order as filteredRecipes.
        for (i in 0..filteredRecipes.size - 1) {
            val map = HashMap<String, Any>()
            map[titleKey] = filteredRecipes[i].title
            map[numberKey] = filteredRecipes[i].number.toString()
            recipeList.add(map)
            feedCounts.add(0)
            starAverages.add(0f)
        }
    }

    // Populate recycler with recipes list
    private fun setupRecycler() {
        // Get recycler from XML
        val recyclerView = findViewById<RecyclerView>(R.id.recycleView)

        recyclerView.setHasFixedSize(true)

        // Linear layout means a scrolling list
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        // Set recycler adapter
        adapter = RecipesAdapter(recipeList)
        recyclerView.adapter = adapter
    }

    // Left-pads the recipe number with zeros to six digits
    fun padRecipeNumber(value: String): String {
        var s = value
        if (s.length < 6) {
            s = "0$s"
        }
        if (s.length < 6) {
            s = "0$s"
        }
        if (s.length < 6) {
            s = "0$s"
        }
        if (s.length < 6) {
            s = "0$s"
        }
        if (s.length < 6) {
            s = "0$s"
        }
        return s
    }

    /**
     * Building the value from the Float's decimal text rounds that printed value rather than its
     * binary expansion; for example, 3.45f gives "3.45", which rounds half-up at one digit to 3.5.
     */
    fun formatRating(value: Float, digits: Int): BigDecimal {
        return BigDecimal(value.toString())
                .setScale(digits, BigDecimal.ROUND_HALF_UP)
    }

    fun loadImage(num: String, image: ImageView) {
        // The six-digit padded number names the image file, so recipe 42 loads
        // images/img000042.jpg under the two configured URL parts.
        val s = padRecipeNumber(num)
        // Load image from database
        val urlPath = "${this.getText(R.string.url_for_recipes)}${this.getText(R.string.path_to_database)}images/img$s.jpg"
        Glide
                .with(this)
                .load(urlPath)
                .apply(
                        RequestOptions()
                                .placeholder(R.drawable.empty_image)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .override(256, 256)
                )
                .into(image)
    }

    public override fun onDestroy() {
        filteredRecipes.clear()
        // Listeners would otherwise keep firing on this destroyed activity's adapter.
        for ((reference, listener) in ratingListeners) reference.removeEventListener(listener)
        adView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    /**
     * Attaches one persistent listener per recipe, so a later change under that recipe's node
     * re-runs onDataChange and refreshes just that row, until onDestroy removes them.
     */
    private fun loadRatings() {
        // databaseReference is overwritten on each pass, so each node is kept only in
        // ratingListeners.
        for (i in 0..recipeList.size - 1) {
            var s = recipeList[i][numberKey] as String
            s = padRecipeNumber(s)
            databaseReference = database
                    .child(getText(R.string.name_database_posts).toString())
                    .child("user-posts").child(s)
            // keepSynced keeps a local copy of each node current, so the listener can fire with
            // cached data.
            databaseReference.keepSynced(true)
            // Each listener writes only to its own slot i in feedCounts and starAverages.
            feedCounts[i] = 0
            starAverages[i] = 0f
            // The listener captures i, so an update always lands in the row the recipe had when it
            // was attached.
            val listener = databaseReference.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val childrenCount = dataSnapshot.childrenCount.toInt()
                    if (childrenCount > 0) {
                        // Each child is expected to be a map and may hold a Long under starCount.
                        // Children without it add nothing to the sum but still count toward the
                        // average.
                        val stars = (dataSnapshot.value as Map<*, *>).values.toTypedArray()
                        var sum = 0.0f
                        for (j in 0 until childrenCount) {
                            if ((stars[j] as HashMap<*, *>).get("starCount") != null)
                                sum += (stars[j] as HashMap<*, *>).get("starCount") as Long
                        }
                        // For example, children with stars 5 and 4 plus one with no starCount give
                        // a sum of 9, a count of 3 and an average of 3.0. Only a node with
                        // children changes the slots; the row is redrawn either way.
                        feedCounts[i] = childrenCount
                        starAverages[i] = sum / childrenCount
                    }
                    adapter.notifyItemChanged(i)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // Getting data failed
                }
            })
            ratingListeners.add(Pair(databaseReference, listener))
        }
    }

    // Custom adapter class
    inner class RecipesAdapter(c: ArrayList<HashMap<String, Any>>) :
        RecyclerView.Adapter<RecipesAdapter.RecipeViewHolder>() {
        private val recipes: ArrayList<HashMap<String, Any>>
        /**
         * The footer is a type of its own, so it can be told apart from the default item type that
         * super.getItemViewType returns.
         */
        private val footerType = 1

        init {
            recipes = c
        }

        // Nested class
        inner class RecipeViewHolder : RecyclerView.ViewHolder {
            private lateinit var ratingBar: RatingBar
            private lateinit var countView: TextView
            private lateinit var markView: TextView
            private lateinit var imageView: SelectableRoundedImageView
            private lateinit var titleView: TextView
            private lateinit var ingredientsView: TextView
            private lateinit var layout: RelativeLayout

            /**
             * Footer holders leave every lateinit view unset, so the getters below may only be
             * called on item holders; onBindViewHolder ensures this with its index check.
             */
            constructor(view: View, viewType: Int) : super(view)
            {
                // Skip views if type is footer
                if (viewType != footerType) {
                    ratingBar = view.findViewById(R.id.ratingBar)
                    countView = view.findViewById(R.id.textKol)
                    markView = view.findViewById(R.id.textMark)
                    imageView = view.findViewById(R.id.imageRecipe)
                    titleView = view.findViewById(R.id.textTitle)
                    ingredientsView = view.findViewById(R.id.textIngredients)
                    layout = view.findViewById(R.id.relative)
                }
            }

            fun getImageView(): SelectableRoundedImageView {
                return imageView
            }

            fun getLayout(): RelativeLayout {
                return layout
            }

            fun getTitleView(): TextView {
                return titleView
            }

            fun getIngredientsView(): TextView {
                return ingredientsView
            }

            fun getCountView(): TextView {
                return countView
            }

            fun getMarkView(): TextView {
                return markView
            }

            fun getRatingBar(): RatingBar {
                return ratingBar
            }
        }

        // Open the clicked recipe
        private fun onItemClicked(index: Int, activity: RecipesListActivity, view: View) {
            // Positions at or beyond the recipe count are the footer, and a click there opens
            // nothing.
            val recipeListSize = activity.getRecipeList(activity).size
            if (index < recipeListSize) {
                val intent = Intent(activity, RecipeActivity::class.java)
                val recipes = ArrayList<Recipe>()
                val filteredRecipes = activity.getFilteredRecipes(activity)
                // Padding and parsing back give the same number, so 7 becomes "000007" and then 7
                // again. The index therefore selects the same position in filteredRecipes.
                val tmpIndex = activity.padRecipeNumber(index.toString()).toInt()
                recipes.add(filteredRecipes[tmpIndex])
                // The recipe is passed to RecipeActivity as a one-element ArrayList under
                // "numRecipe".
                intent.putExtra("numRecipe", recipes)
                activity.startActivity(intent)
            }
        }

        // Define what happens if user has scrolled to the footer
        override fun getItemViewType(position: Int): Int {
            // With an empty list, position 0 equals the size and is also the footer.
            return if ((position == recipes.size) || (position == recipes.size + 1)) {
                // Footer
                footerType
            } else {
                super.getItemViewType(position)
            }
        }

        // Create a view holder for a recipe item or the footer
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecipeViewHolder {
            var view: View
            if (viewType == footerType) {
                view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.transparent_footer, viewGroup, false)

                val layout = view.findViewById<LinearLayout>(R.id.layout)
                // Adjust footer height
                if (getAdView(this@RecipesListActivity) != null) {
                    val adSize = getAdView(this@RecipesListActivity)!!.adSize
                    val pixelHeight = adSize.getHeightInPixels(getContext())
                    layout.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            pixelHeight
                    )
                }
            } else {
                view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_for_recipes_list, viewGroup, false)
            }
            return RecipeViewHolder(view, viewType)
        }

        // Compose recycler view
        override fun onBindViewHolder(holder: RecipeViewHolder, i: Int) {
            // The footer position is skipped because its holder has no views bound.
            if (i < recipes.size) {
                // Show rating stars
                holder.getRatingBar().setStar(starAverages[i])

                holder.getCountView().setText("(" + feedCounts[i] + ")")
                // With no reviews, the average shows as "0" instead of a rounded decimal.
                if (feedCounts[i] > 0) {
                    holder.getMarkView().setText(formatRating(starAverages[i], 1).toString())
                } else {
                    holder.getMarkView().setText("0")
                }

                // Show ingredients
                val filteredRecipes = getFilteredRecipes(this@RecipesListActivity)
                // filteredRecipes and recipes share the same order, so index i refers to the same
                // recipe in both lists.
                val s = getString(R.string.textIngr) + " " + filteredRecipes[i].ingredients.replace("\n", " ")
                holder.getIngredientsView().setText(s)

                var s1 = recipes[i][numberKey].toString()
                // Show recipe image
                loadImage(s1, holder.getImageView())

                // Show title
                s1 = recipes[i][titleKey].toString()
                holder.getTitleView().setText(s1)

                // Set listener for each item
                holder.getLayout().setOnClickListener {
                    onItemClicked(i, this@RecipesListActivity, it)
                }
            }
        }

        // Number of items to show
        override fun getItemCount(): Int {
            return if (recipes == null) {
                0
            } else {
                // The footer is always counted once, so an empty list still has one item.
                if (recipes.size == 0) {
                    // Footer
                    1
                } else {
                    // Plus footer
                    recipes.size + 1
                }
            }
        }
    }

    /**
     * Throws if it is called before onCreate assigns context.
     */
    fun getContext(): Context {
        return context
    }

    /**
     * Returns the live list that the listeners write into, not a copy.
     */
    fun getFeedCounts(): ArrayList<Int> {
        return feedCounts
    }

    fun getStarAverages(): ArrayList<Float> {
        return starAverages
    }

    private fun getRecipeList(activity: RecipesListActivity): ArrayList<HashMap<String, Any>> {
        return activity.recipeList
    }

    private fun getFilteredRecipes(activity: RecipesListActivity): ArrayList<Recipe> {
        return activity.filteredRecipes
    }

    private fun getAdView(activity: RecipesListActivity): AdView? {
        return activity.adView
    }
}
