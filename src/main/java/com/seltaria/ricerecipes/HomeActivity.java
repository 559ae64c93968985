/*
 * Keeps the static state the screens share: recipeList, loaded here when still null, and
 * itemsCardViewX, rebuilt from it on every onCreate. showCategory turns a code string into either
 * the search screen or a RecipesListActivity that gets the number under "numCategory".
 */
package com.seltaria.ricerecipes;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Launcher: loads the shared recipe list and shows HomeFragment, whose cards and rows come back
 * here through showCategory.
 */
public class HomeActivity extends AppCompatActivity {

    /** Filled once by whichever screen comes first. */
    public static ArrayList<Recipe> recipeList;

    /** One item per meal-type code that the recipes use, ascending; one with code 0 when none. */
    public static ArrayList<CardItem> itemsCardViewX;

    public static final class CardItem {
        public final int category;

        CardItem(int category) {
            this.category = category;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        if (recipeList == null) {
            recipeList = new RecipeLoader(this).loadRecipes();
        }
        TreeSet<Integer> mealTypes = new TreeSet<>();
        for (Recipe recipe : recipeList) {
            // Codes below 100, including 0 for none, make no card. The TreeSet drops repeats and
            // sorts, so meal types 102, 100 and 102 give the cards 100 and 102.
            if (recipe.getMealType() >= 100) mealTypes.add(recipe.getMealType());
        }
        if (mealTypes.isEmpty()) mealTypes.add(0);
        itemsCardViewX = new ArrayList<>();
        for (int mealType : mealTypes) itemsCardViewX.add(new CardItem(mealType));

        // Only on a fresh start: after a restore the fragment manager brings HomeFragment back
        // itself, and replacing it would swap in a new instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }

    /** An empty code lists every recipe in search; any other is a category or meal-type number. */
    public void showCategory(String code) {
        Intent intent;
        if (code.isEmpty()) {
            intent = new Intent(this, FindActivity.class);
        } else {
            intent = new Intent(this, RecipesListActivity.class);
            // parseInt throws NumberFormatException for a code that is not a whole number, such as
            // "abc".
            intent.putExtra("numCategory", Integer.parseInt(code));
        }
        startActivity(intent);
    }
}
