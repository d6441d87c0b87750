/*
 * Shows a DemoImagePagerFragment under a toolbar with an Up button, handing the launching intent's
 * extras to the fragment as its arguments. On first creation it places the fragment in
 * R.id.content. After recreation it looks up the fragment that the FragmentManager restored
 * instead of adding a second one.
 */
package com.melsavo.wefocus.billing;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.shop.DemoImagePagerFragment;

import com.melsavo.wefocus.R;

public class DemoImagePagerActivity extends AppCompatActivity {

    public DemoImagePagerFragment imageFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.demo_image_pager_fragment_activity);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Non-null here because setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a fresh start adds the fragment; a restored activity already has it in the
        // container.
        if(savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();

            imageFragment = new DemoImagePagerFragment();
            imageFragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(
                R.id.content, imageFragment);
            fragmentTransaction.commit();
        }
        else {
            imageFragment =
                (DemoImagePagerFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Up simply finishes this activity instead of navigating to a parent.
            case android.R.id.home:
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
