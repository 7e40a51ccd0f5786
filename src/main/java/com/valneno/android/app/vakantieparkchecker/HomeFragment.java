/*
 * Home screen fragment with a grid of four image buttons (browse, search criteria, notifications,
 * preferences). A tap on a button reports its grid position to the host activity through
 * Callbacks. onAttach requires the activity to implement Callbacks. onCreateView builds the grid
 * and wires the upgrade button to the purchase flow of the billing base class. The billing hooks
 * show toasts and switch the upgrade button's visibility: successful setup starts an ownership
 * check, and a non-owner gets the button shown.
 */
package com.valneno.android.app.vakantieparkchecker;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of items that are displayed in a square grid layout.
 * <p>
 * Activities containing this fragment must implement the {@link Callbacks} interface.
 */
public class HomeFragment extends AbstractInAppBillingFragment {

  // Fragment callbacks.
  private Callbacks callbacks = null;
  
  // Controls.
  private Button upgradeProButton = null;
  private GridView gridView = null;

  /**
   * Holds the icon and label for one grid cell. Both are set only in the constructor.
   */
  private class GridItem {
    private Drawable drawable = null;
    private String text = null;
    
    public GridItem(Drawable drawable, String text) {
      this.drawable = drawable;
      this.text = text;
    }
        
    public Drawable getDrawable() {
      return drawable;
    }
    
    public String getText() {
      return text;
    }
  }
  
  private class GridViewAdapter extends ArrayAdapter<GridItem> {
    
    public GridViewAdapter(Context context, int resource, List<GridItem> objects) {
      super(context, resource, objects);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // A new cell is inflated on each call and convertView is never reused. The cast to Activity
      // holds because the adapter is built with getActivity().
      View rowView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.griditem, parent, false);
      
      ImageButton imageButton = (ImageButton) rowView.findViewById(R.id.item);
      TextView textView = (TextView) rowView.findViewById(R.id.itemText);
      
      GridItem gridItem = getItem(position);
      
      imageButton.setImageDrawable(gridItem.getDrawable());
      imageButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {          
          // The position is the list index from onCreateView: 0 browse, 1 search criteria, 2
          // notifications, 3 preferences. The host activity maps it to a screen.
          callbacks.onItemSelected(position);
        }
      });
      textView.setText(gridItem.getText());
      
      return rowView;
    }
  };

  private Drawable getDrawable(int resInt) {
    return getResources().getDrawable(resInt);
  }
  
  /**
   * iab implementation.
   */
  @Override
  protected void handleIabOwnerOf(boolean result) {
    // The null check covers ownership results that arrive before onCreateView has set the button.
    // For owners, the visibility from the layout is left as it is.
    if (upgradeProButton != null &&
        !result) {
      upgradeProButton.setVisibility(Button.VISIBLE);
    }
  }
  
  @Override
  protected void handleIabPurchaseAlready() {
    Toast.makeText(getActivity(), R.string.proUpgradePurchaseAlready, Toast.LENGTH_LONG).show();
  }
  
  @Override
  protected void handleIabPurchaseFailure() {
    Toast.makeText(getActivity(), R.string.proUpgradePurchaseFailure, Toast.LENGTH_LONG).show();
  }
  
  @Override
  protected void handleIabPurchaseSuccess() {    
    Toast.makeText(getActivity(), R.string.proUpgradePurchaseSuccess, Toast.LENGTH_LONG).show();

    // Update view.
    if (upgradeProButton != null) {
      // INVISIBLE hides the button but keeps its space in the layout.
      upgradeProButton.setVisibility(Button.INVISIBLE);
    }
  }
  
  protected void handleIabSetupSuccess() {
    // Called once billing setup succeeds. It checks the upgrade SKU, which leads to
    // handleIabOwnerOf.
    isOwnerOf("pro_upgrade");
  } 
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Failing at attach time means the cell click listeners can call callbacks without a null
    // check.
    if (!(activity instanceof Callbacks)) {
      throw new IllegalStateException("Activity must implement fragment's callbacks.");
    }
    
    callbacks = (Callbacks) activity;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_home, container, false);
    
    // Controls.
    upgradeProButton = (Button) view.findViewById(R.id.upgradeProButton);
    upgradeProButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The hosting activity runs the purchase flow, and its result comes back through this
        // fragment's onActivityResult.
        handleIabPurchaseUpgrade(getActivity(), "pro_upgrade");
      }
    }); 
    
    gridView = (GridView) view.findViewById(R.id.mainGridView);
    
    // The order of the add calls fixes the positions that cells pass to onItemSelected.
    List<GridItem> gridItemList = new ArrayList<GridItem>(); 
    gridItemList.add(new GridItem(getDrawable(R.drawable.browse), getString(R.string.browse)));
    gridItemList.add(new GridItem(getDrawable(R.drawable.search), getString(R.string.searchCriteria)));
    gridItemList.add(new GridItem(getDrawable(R.drawable.notifications), getString(R.string.notifications)));
    gridItemList.add(new GridItem(getDrawable(R.drawable.settings), getString(R.string.preferences)));
    
    GridViewAdapter gridViewAdapter = new GridViewAdapter(getActivity(), R.layout.griditem, gridItemList);
    gridView.setAdapter(gridViewAdapter);
  	
    return view;
  }
  
  /**
   * A callback interface that all activities containing this fragment must implement.
   */
  public interface Callbacks {

    /**
     * Callback for when an item has been selected.
     */
    public void onItemSelected(int position);
  }  
}
