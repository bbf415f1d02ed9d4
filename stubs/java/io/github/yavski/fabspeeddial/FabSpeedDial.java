// Stand-in for the FabSpeedDial library (not served here): a button that opens the menu named by
// the layout's app:fabMenu as a column of buttons and reports the picked item to the MenuListener.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.internal.NavigationMenu;

public class FabSpeedDial extends LinearLayout {

    public interface MenuListener {
        boolean onPrepareMenu(NavigationMenu navigationMenu);

        boolean onMenuItemSelected(MenuItem menuItem);

        void onMenuClosed();
    }

    private final int menuRes;
    private final LinearLayout items;
    private MenuListener listener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int attr = context.getResources().getIdentifier("fabMenu", "attr", context.getPackageName());
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        menuRes = a.getResourceId(0, 0);
        a.recycle();
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        addView(items);
        Button fab = new Button(context);
        fab.setText("+");
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.getChildCount() > 0) close();
                else open();
            }
        });
        addView(fab);
    }

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    private void open() {
        NavigationMenu menu = new NavigationMenu(getContext());
        new MenuInflater(getContext()).inflate(menuRes, menu);
        if (listener != null && !listener.onPrepareMenu(menu)) return;
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            // Items appear as plain text buttons in a column above a "+" button, with their icons
            // ignored and without animation, whereas the library shows them as mini floating
            // action buttons with labels and animates them open.
            Button b = new Button(getContext());
            b.setText(item.getTitle());
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onMenuItemSelected(item);
                    close();
                }
            });
            items.addView(b);
        }
    }

    private void close() {
        items.removeAllViews();
        if (listener != null) listener.onMenuClosed();
    }
}
