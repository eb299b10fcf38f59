/*
 * Builds the launcher's list once, in createAdapter. Each entry of the class array becomes a
 * component in this package, and the entry for this activity's own class is skipped. Its label
 * comes from the manifest or, failing that, from the array entry itself. The components and labels
 * lists stay index-aligned, so a row's position picks both its text and the activity a tap starts
 * through ActivityLauncher. The remaining overrides hand fixed settings to DashboardActivity.
 */
package com.mivorio.dev908196.app1056479;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a grid of the other activities in activity_000_classes, each under its manifest
 * label.
 */
public class MainActivity extends DashboardActivity {

    @Override
    protected void setupContentView() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean hidesActionBar() {
        return false;
    }

    @Override
    protected boolean hasAdLayout() {
        return true;
    }

    @Override
    protected int getLayoutType() {
        return 1;
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

    // The adaptive grid's getters: unused by the column grid.
    @Override
    protected int getMinSpanCount() {
        return 0;
    }

    @Override
    protected int getMaxSpanCount() {
        return 0;
    }

    @Override
    protected int getColumnWidth() {
        return 0;
    }

    @Override
    protected float getMinWidthRatio() {
        return 0;
    }

    @Override
    protected float getMaxWidthRatio() {
        return 0;
    }

    @Override
    protected boolean isFullWidth() {
        return false;
    }

    @Override
    protected int getDecorationType() {
        return 2;
    }

    @Override
    protected float getDecorationSpacing() {
        return 0;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        final PackageManager packageManager = getPackageManager();
        final List<ComponentName> components = new ArrayList<>();
        final List<CharSequence> labels = new ArrayList<>();
        for (String name : getActivityClasses()) {
            // Entries are class names relative to the package: an entry such as Gallery223510
            // becomes the package name, a dot and Gallery223510.
            final ComponentName component = new ComponentName(this, getPackageName() + "." + name);
            // Comparing with getClass().getName() drops the entry naming this activity, so the
            // launcher doesn't list itself.
            if (!component.getClassName().equals(getClass().getName())) {
                components.add(component);
                try {
                    // Flags 0 are enough, as only the label is read; loadLabel can fall back to
                    // the application's label when the activity has none.
                    labels.add(packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
                } catch (PackageManager.NameNotFoundException e) {
                    // Added in the catch too, so labels keeps one item per component and both
                    // lists share indexes.
                    labels.add(name);
                }
            }
        }

        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
                // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(labels.get(position));
                // A new listener on each bind replaces the one a recycled view had. It reads
                // getAdapterPosition() at click time, so it follows the row if its position
                // changed after binding.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.launch(MainActivity.this,
                                new Intent().setComponent(components.get(holder.getAdapterPosition())));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return components.size();
            }
        };
    }
}
