/*
 * Lists the installed plugins. onCreate applies the theme, attaches a ListAdapter2 and posts
 * TaskRunnable2 with code 29 to a handler on the main thread, so that task runs after onCreate
 * returns. A click opens a web page only when the tapped entry is the adapter's second entry
 * object; other entries do nothing here. onResume reports the activity to AlarmMonitor.
 */
package org.soltetec.torque.pluginlist;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Vector;

import org.soltetec.torquf.R;

import unnamed.TaskRunnable2;
import unnamed.AlarmMonitor;
import unnamed.ListAdapter2;
import unnamed.AppState;
import unnamed.PageEntry;
import unnamed.Translator;
import unnamed.ThemeHelper;

public class PluginView extends ListActivity {

    public ListAdapter2 pluginAdapter;

    public void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        AppState.initialize(getApplicationContext(), this);
        setTitle(Translator.translate("Currently installed plugins"));

        // The adapter is created once per activity instance; an existing one is kept.
        if (pluginAdapter == null) {
            pluginAdapter = new ListAdapter2(this);
        }
        getWindow().setBackgroundDrawableResource(R.drawable.background);
        // A transparent list background and cache hint let the window background show through,
        // including while scrolling.
        getListView().setBackgroundColor(Color.TRANSPARENT);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        setListAdapter(pluginAdapter);
        Handler h = new Handler();
        h.post(new TaskRunnable2(29, this));
    }

    public void onListItemClick(ListView listView, View target, int itemPosition, long itemId) {
        super.onListItemClick(listView, target, itemPosition, itemId);
        // The adapter's items are cast to Vector and read by position, so list positions must
        // match that vector's order.
        PageEntry entry = (PageEntry) ((Vector) pluginAdapter.items).elementAt(itemPosition);
        // This is a reference comparison, so only that exact entry object opens the page.
        if (entry == (PageEntry) pluginAdapter.second) {
            // Open browser to the plugin page
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://app.example/wiki/Plugins"));
                startActivity(intent);
            } catch (Throwable t) {
                Toast.makeText(this, Translator.translate("Web browser not accessible"), Toast.LENGTH_LONG).show();
            }

        }
    }

    public void onResume() {
        super.onResume();
        AlarmMonitor.onActivityChanged(this);
    }
}
