/*
 * Hosts the subject and topic screens in one container that a bottom navigation bar swaps,
 * starting on TestBankFragment. Each navigation pick builds a new fragment and replaces the
 * container only when its class differs from the last pick, so tapping the current tab again does
 * nothing. Both the action bar's up arrow and the back button start ProductActivity rather than
 * finishing this activity.
 */
package com.telradex.testbank.subject_topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telradex.testbank.ProductActivity;
import com.telradex.testbank.R;
import com.telradex.testbank.subject_topic.fragments.FlaggedFragment;
import com.telradex.testbank.subject_topic.fragments.RankingFragment;
import com.telradex.testbank.subject_topic.fragments.SavedFragment;
import com.telradex.testbank.subject_topic.fragments.SettingsFragment;
import com.telradex.testbank.subject_topic.fragments.TestBankFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class SubjectTopicActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;
    /**
     * The last fragment picked through the bar; it is still null after onCreate even though
     * TestBankFragment is showing, so the first tap on the test bank tab still swaps in a fresh
     * instance.
     */
    private Fragment fragmentCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_topic);

        fragmentManager = getSupportFragmentManager();
        // commit is asynchronous, so the first fragment appears once the transaction runs, not at
        // this line. A recreated activity keeps the fragment restored from its saved state.
        if (savedInstanceState == null)
            fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, new TestBankFragment()).commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow this enables is handled in onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        BottomNavigationView navigationView = findViewById(R.id.bottom_nav_view);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                Fragment selectedFragment;

                // Any id not listed falls back to the test bank.
                switch (item.getItemId()) {
                    case R.id.nav_flagged:
                        selectedFragment = new FlaggedFragment();
                        break;
                    case R.id.nav_ranking:
                        selectedFragment = new RankingFragment();
                        break;
                    case R.id.nav_saved:
                        selectedFragment = new SavedFragment();
                        break;
                    case R.id.nav_settings:
                        selectedFragment = new SettingsFragment();
                        break;
                    case R.id.nav_test_bank:
                        selectedFragment = new TestBankFragment();
                        break;
                    default:
                        selectedFragment = new TestBankFragment();
                        break;
                }

                // Classes are compared, not instances, because a new instance is built on every
                // pick. Example: on Ranking, tapping Ranking again matches and skips the
                // transaction, while tapping Saved replaces the fragment.
                if (fragmentCurrent == null || !fragmentCurrent.getClass().equals(selectedFragment.getClass())) {
                    fragmentCurrent = selectedFragment;

                    fragmentManager.beginTransaction()
                            .replace(R.id.fl_fragment_container, selectedFragment)
                            .commit();
                }

                // Returning true lets the bar mark the item as selected.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the menu counts as shown but holds nothing.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow opens ProductActivity as a new start; all other items go to the
            // superclass.
            case android.R.id.home :
                Intent intent = new Intent(this, ProductActivity.class);
                startActivity(intent);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back starts ProductActivity, and super.onBackPressed is not called, so this activity is
        // not finished here.
        Intent intent = new Intent(this, ProductActivity.class);
        startActivity(intent);
    }

}
