/*
 * Adds a share action to the web page fragment. onCreate asks for an options menu.
 * onCreateOptionsMenu adds the share item. onOptionsItemSelected turns a tap on that item into a
 * plain-text send intent carrying the subclass's getShareMessage text, opened through a chooser.
 * Any other item falls through to the base fragment.
 */
package com.valneno.android.app.vakantieparkchecker;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * A web page fragment with a share action in the action bar that shares the text of
 * {@link #getShareMessage()}.
 */
public abstract class AbstractWebPageInfoFragment extends AbstractWebPageFragment {

    /**
     * @return the text to share.
     */
    protected abstract String getShareMessage();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked, so no share item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.action_share, Menu.NONE, R.string.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, getShareMessage());
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
