// Stand-in for the base activity of the blunderer MaterialDesignLibrary (not served by any
// registry): an AppCompatActivity that puts a Toolbar at the top and the subclass's layout in a
// FrameLayout below it, and gives the Toolbar through getToolbar().
package com.blunderer.materialdesignlibrary.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Activity extends AppCompatActivity {

    private Toolbar toolbar;

    protected abstract com.blunderer.materialdesignlibrary.handlers.ActionBarHandler getActionBarHandler();

    /**
     * The layout of the screen.
     */
    protected abstract int getContentView();

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, value, true);
        int toolbarHeight = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());

        FrameLayout root = new FrameLayout(this);
        toolbar = new Toolbar(this);
        root.addView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight));

        int layoutId = getContentView();
        if (layoutId != 0) {
            View content = LayoutInflater.from(this).inflate(layoutId, root, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = toolbarHeight;
            root.addView(content, params);
        }

        setContentView(root);
        setSupportActionBar(toolbar);
    }
}
