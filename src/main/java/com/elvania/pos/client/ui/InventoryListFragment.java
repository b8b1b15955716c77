/*
 * Shows the activity's menu list for inventory in an expandable list and, for inventory type "W",
 * reads barcode scanner input through a dedicated text field. The type comes from the arguments,
 * defaulting to "C", and sets the background colour and whether the scan field is shown. The
 * adapter is rebuilt each time the activity-scoped InventoryMenuViewModel publishes a menu list,
 * and expanding a group collapses the one opened before. A scanned barcode is looked up through
 * InventoryService, its menu item is loaded through MenuItemService, and
 * AddInventoryDialogFragment is opened with both.
 */
package com.elvania.pos.client.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvania.common.exception.ValidationException;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.viewmodel.InventoryMenuViewModel;
import com.elvania.pos.common.service.InventoryService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.vo.InventoryMasterData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuListData4Inventory;

import java.util.Date;

public class InventoryListFragment extends CommonFragment implements RestoCustomListener{

    ExpandableListView elvMenuList4Inventory;
    String inventoryType;
    InventoryExpandableListAdapter adapter;
    EditText etDummy4BCScan;
    /**
     * Position of the group expanded last, or -1 before any expansion; it is used to collapse that
     * group when another one opens.
     */
    int lastExpandedPos =-1;

    public static InventoryListFragment getInstance(String inventoryType){
        InventoryListFragment fragment = new InventoryListFragment();
        Bundle args = new Bundle();
        args.putString("inventoryType", inventoryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inventoryType = getArguments().getString("inventoryType", "C");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inventory_list, container, false);
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        elvMenuList4Inventory = (ExpandableListView)rootView.findViewById(R.id.elvMenuList4Inventory);
        elvMenuList4Inventory.setBackgroundColor("C".equalsIgnoreCase(inventoryType) ? Color.WHITE : getResources().getColor(R.color.veryLightGray));
        // Scoped to the activity, so every caller with this activity receives the same view model
        // instance.
        InventoryMenuViewModel viewModel = ViewModelProviders.of(getActivity()).get(InventoryMenuViewModel.class);
        // The fragment's view is the lifecycle owner. Each new menu list replaces the adapter and hides
        // the progress bar.
        viewModel.getMenuList().observe(getViewLifecycleOwner(), new Observer<MenuListData4Inventory>() {
            @Override
            public void onChanged(MenuListData4Inventory menuListData4Inventory) {

                adapter = new InventoryExpandableListAdapter(getActivity(), menuListData4Inventory, inventoryType);
                elvMenuList4Inventory.setAdapter(adapter);
                rootView.findViewById(R.id.pbInventory).setVisibility(View.GONE);
            }
        });

        elvMenuList4Inventory.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(final int groupPosition) {
                // Only one group stays open: the previous one is collapsed unless the same group
                // is expanded again.
                if(lastExpandedPos != -1 && lastExpandedPos != groupPosition){
                    elvMenuList4Inventory.collapseGroup(lastExpandedPos);
                }
                // Selecting the group is posted 100 ms later rather than done inside this expand
                // callback.
                elvMenuList4Inventory.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        elvMenuList4Inventory.setSelectedGroup(groupPosition);
                    }
                }, 100);
                lastExpandedPos = groupPosition;
            }
        });
        if("W".equalsIgnoreCase(inventoryType)){
            etDummy4BCScan = (EditText)rootView.findViewById(R.id.etDummy4BCScan);
            etDummy4BCScan.setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.etDummy4BCScan).setOnKeyListener(new View.OnKeyListener() {
                // Kept on the listener, so it persists across key events; 0 means no Enter has
                // been accepted yet.
                long lastEnterEventTime = 0;
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Key code 66 is KeyEvent.KEYCODE_ENTER. An Enter within 200 ms of the last
                    // accepted one is consumed and ignored, so Enters at 1000 ms and 1150 ms lead
                    // to a single lookup.
                    if(i == 66){
                        long currTime = new Date().getTime();
                        if(lastEnterEventTime > 0 && (currTime - lastEnterEventTime) < 200 ){
                            return true;
                        }
                        lastEnterEventTime = new Date().getTime();
                        // The lookup runs 500 ms later on this thread's looper, after the trimmed
                        // text is written back. A ValidationException shows its message and clears
                        // the field for the next scan.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                etDummy4BCScan.setText(etDummy4BCScan.getText().toString().trim());
                                try{
                                    validateBarcodeAndNavigate(etDummy4BCScan.getText().toString().trim());
                                }catch(ValidationException ex){
                                    new POSAlertDialog().showOkDialog(getActivity(), ex.getMessage());
                                    etDummy4BCScan.setText("");
                                }
                            }
                        }, 500);
                        // Returning true consumes Enter; all other keys return false and reach the
                        // field as usual.
                        return true;
                    }
                    return false;
                }
            });
        }else{
            rootView.findViewById(R.id.etDummy4BCScan).setVisibility(View.GONE);
        }
    }

    private void validateBarcodeAndNavigate(String barcode) throws ValidationException{
        // Acts only when the activity reports the wastage tab selected and this list is type "W",
        // otherwise it just clears the field. A blank barcode returns without clearing.
        if(((InventoryManagementActivity)getActivity()).isWastageTabSeleted() && "W".equalsIgnoreCase(inventoryType)){
            if(AppUtil.isBlank(barcode)){
                return;
            }
            InventoryService invService = new InventoryService(getActivity());
            InventoryMasterData invtMasterData = invService.checkInventory4Item(barcode);

            MenuItemService menuService = new MenuItemService(getActivity());
            // The menu item is fetched by the menu id and price label stored for the barcode, and
            // the option name and price label are copied onto it before the dialog receives it.
            MenuItemData menuItemData = menuService.getMenuItemData_app(invtMasterData.getMenuId(), invtMasterData.getMenuPriceLabel());
            menuItemData.setMenuOptionName(invtMasterData.getMenuOptionName());
            menuItemData.setMenuPriceLabel(invtMasterData.getMenuPriceLabel());

            AddInventoryDialogFragment.showDialog(getActivity().getSupportFragmentManager(), menuItemData, inventoryType, invtMasterData);
            // Clearing the field readies it for the next scan.
            etDummy4BCScan.setText("");
            return;
        }else{
            etDummy4BCScan.setText("");
        }
    }
}
