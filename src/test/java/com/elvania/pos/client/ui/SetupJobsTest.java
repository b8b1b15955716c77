/*
 * Drives the setup wizard under Robolectric through its menu, alias, table, station, waiter and
 * calendar screens, and checks each result through the app's service classes. Every test starts
 * from a reset app with a manager logged in. It opens an option either by tapping its list row
 * (openOption) or by calling onWizardOptionSelected directly (openHidden), then fills fields and
 * clicks buttons. It reads the outcome first from local queries and again after the matching
 * *_sync or post call. The wizard and its controller are shared fields that each open replaces,
 * and drawer(), leaveWizard() and the fragment lookups all act on the latest one.
 */
package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elvania.pos.TestSupport.alertShows;
import static com.elvania.pos.TestSupport.layout;
import static com.elvania.pos.TestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.ui.recyclerviewhelper.ItemTouchHelperViewHolder;
import com.elvania.pos.common.service.AliasService;
import com.elvania.pos.common.service.CalenderService;
import com.elvania.pos.common.service.CategoryGroupService;
import com.elvania.pos.common.service.ConnectCodeService;
import com.elvania.pos.common.service.MenuCategoryService;
import com.elvania.pos.common.service.MenuItemOptionService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.MenuSequenceUpdateService;
import com.elvania.pos.common.service.MenuStationService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.service.RestaurantAreaService;
import com.elvania.pos.common.service.RestaurantService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.RestaurantCalData;
import com.elvania.pos.common.vo.RestaurantTableData;
import com.elvania.pos.common.vo.WaiterData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Menu, tables, stations, waiters and calendar setup through the setup wizard, each change
 * checked in the app's storage and in the cloud stand-in (read back through the app's own sync).
 */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {

	/**
	 * Context returned by loginAsManager; every service built in the tests is constructed with it,
	 * so they all read the logged-in app's storage.
	 */
	private Context context;
	/**
	 * Controller of the most recently opened wizard; leaveWizard drives it through the rest of its
	 * lifecycle, and each openOption or openHidden call overwrites it.
	 */
	private ActivityController<SetupWizardActivity> wizardController;
	/**
	 * Activity behind wizardController, used for fragment-manager lookups, string resources and
	 * the shadow that captures activities it starts for a result.
	 */
	private SetupWizardActivity wizard;

	@Before
	public void setUp() throws Exception {
		// The reset has to run before loginAsManager, because the login's context is what the
		// services later read through.
		TestSupport.resetApp();
		context = TestSupport.loginAsManager();
	}

	@After
	public void tearDown() {
		// The calendar test replaces the JVM default zone with the restaurant's; passing null
		// makes the next TimeZone.getDefault() recompute the default, so later tests do not
		// inherit that zone even when the test fails.
		TimeZone.setDefault(null);
	}

	/** Opens the setup wizard (the drawer's SETUP_WIZARD) and taps the option with the given title. */
	private Fragment openOption(int titleRes) throws Exception {
		// setup() moves the new activity through create, start and resume, so the wizard list is
		// built before a row is searched.
		wizardController = Robolectric.buildActivity(SetupWizardActivity.class).setup();
		wizard = wizardController.get();
		// row() returns null when no title matches, so an option missing from the list fails here
		// with a NullPointerException rather than a later assertion.
		row(wizard.findViewById(R.id.rvSetupWizards), R.id.txtViewWizardTitle, wizard.getString(titleRes)).performClick();
		settle();
		// Returns whatever the content container holds after settle(); callers cast it to the
		// screen class they expect or take its view.
		return wizard.getSupportFragmentManager().findFragmentById(R.id.layoutWizardFragContainer);
	}

	/** [POS] options are hidden in this flavour: the wizard starts their screen from its option id. */
	private Fragment openHidden(int option) throws Exception {
		wizardController = Robolectric.buildActivity(SetupWizardActivity.class).setup();
		wizard = wizardController.get();
		// The option id goes straight to the wizard's selection handler, bypassing the list row
		// that openOption needs, so the screen opens even when no row is shown for it.
		wizard.onWizardOptionSelected(option);
		settle();
		return wizard.getSupportFragmentManager().findFragmentById(R.id.layoutWizardFragContainer);
	}

	/** Opens Menu Setup at the given category and taps the named item: its form opens in the drawer. */
	private void openMenuItem(int categoryId, String name) throws Exception {
		// The cast holds only while Menu Setup fills the container with a MenuSetupFragment.
		MenuSetupFragment menuSetup = (MenuSetupFragment) openOption(R.string.lblMenuSetup);
		// The category is chosen through the fragment's callback instead of a tap, so its items
		// are listed before the row search below.
		menuSetup.onCategorySelected(categoryId);
		settle();
		// The item is found by its exact displayed name; a missing name gives a null row and a
		// NullPointerException on the click.
		row(menuSetup.getView().findViewById(R.id.rvMenuList), R.id.txtViewMenuName, name).performClick();
		settle();
	}

	/**
	 * Valid only after a click has put a fragment into the drawer container; before that
	 * findFragmentById gives null and getView() throws.
	 */
	private View drawer() {
		return wizard.getSupportFragmentManager().findFragmentById(R.id.drawerFragmentContainer).getView();
	}

	private void leaveWizard() throws Exception {
		// Pause, stop and destroy in lifecycle order; tests call this before checking values that
		// are only sent once the screen closes, such as the print sequence and station
		// allocations.
		wizardController.pause().stop().destroy();
		settle();
	}

	/** The row of a list whose text view shows the given text, or null. */
	private static View row(RecyclerView list, int textId, String text) {
		// Laying the list out first gives it child views; only rows attached as children are
		// searched, so a row outside the laid-out area is reported as null.
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = list.getChildAt(i).findViewById(textId);
			// Compares the exact text, via toString() of the CharSequence, and returns the first
			// matching row.
			if (tv != null && text.equals(tv.getText().toString())) return list.getChildAt(i);
		}
		return null;
	}

	/** The first entry whose text, as the getter reads it, is the given name, or null. */
	private static <T> T named(List<T> list, Function<T, String> text, String name) {
		// A null list is walked as an empty one, so a missing map entry such as an absent calendar
		// key yields null instead of throwing.
		for (T t : list == null ? new ArrayList<T>() : list) {
			// The comparison starts from name, so an entry whose getter returns null simply does
			// not match.
			if (name.equals(text.apply(t))) return t;
		}
		return null;
	}

	private static void tapAlert(int buttonId) throws Exception {
		// Always acts on the newest alert dialog, so it must be called only after the dialog being
		// answered has appeared and before another one opens.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(buttonId).performClick();
		settle();
	}

	/** A category group added in menu setup is stored locally and kept by the next sync from the cloud. */
	@Test
	public void categoryGroupIsAdded() throws Exception {
		openOption(R.string.lblMenuSetup).getView().findViewById(R.id.btnManageCatGroups).performClick();
		settle();
		((EditText) drawer().findViewById(R.id.etGroupName)).setText("Desserts J54");
		drawer().findViewById(R.id.btnAddNewCatGroup).performClick();
		CategoryGroupService service = new CategoryGroupService(context);
		// The group is saved asynchronously, so the local list is polled through waitFor with a
		// limit of 30 before the assertion.
		assertTrue(TestSupport.waitFor(() -> named(service.getCatGroupList("", true), g -> g.getGroupName(), "Desserts J54") != null, 30));
		// After the sync replaces local data from the cloud, finding the group again shows that
		// the cloud holds it too.
		service.syncCatGroupList();
		assertNotNull(named(service.getCatGroupList("", true), g -> g.getGroupName(), "Desserts J54"));
	}

	/** A new category is saved locally and in the cloud; moved first in the kitchen print sequence, it is first in the cloud after setup closes. */
	@Test
	public void categoryIsAddedAndMovedFirstInPrintSequence() throws Exception {
		View menuSetup = openOption(R.string.lblMenuSetup).getView();
		menuSetup.findViewById(R.id.btnAddNewCategory).performClick();
		settle();
		((EditText) drawer().findViewById(R.id.etCategoryName)).setText("Soups J55");
		drawer().findViewById(R.id.btnSaveCategoryDetails).performClick();
		assertTrue(alertShows("Category saved successfully."));
		tapAlert(R.id.btnPositive2);
		MenuCategoryService service = new MenuCategoryService(context);
		// The new category's id is taken from the print-sequence list; if the name is missing,
		// named returns null and this line throws.
		int catId = named(service.getMenuCategoryList4PrintSequence("N"), c -> c.getShortDesc(), "Soups J55").getCategoryId();
		// A new category starts shown: the ordering menu lists it as the menu screens do.
		assertNotNull(named(service.getMenuCategoryList_app("N", false, 0), c -> c.getShortDesc(), "Soups J55"));

		menuSetup.findViewById(R.id.btnCatPrintSequence).performClick();
		settle();
		RecyclerView list = drawer().findViewById(R.id.rvCatList4PrintSequence);
		MenuSetupCategoryPrintSeqFragment.MenuCategoriesAdapter adapter = (MenuSetupCategoryPrintSeqFragment.MenuCategoriesAdapter) list.getAdapter();
		// Scans the adapter for the new category's position; the loop has no bound and depends on
		// the category being listed, otherwise get() throws.
		int from = 0;
		while (adapter.getDataList().get(from).getCategoryId() != catId) from++;
		// a drag of the row to the top, and its release
		adapter.onItemMove(from, 0);
		// onItemMove only reorders the adapter's data; the layout creates the view holder at
		// position 0 that receives the release.
		layout(list);
		((ItemTouchHelperViewHolder) list.findViewHolderForAdapterPosition(0)).onItemClear();
		// The stored order is read right after onItemClear, so the release is what writes the new
		// sequence; the category must now be at index 0.
		assertEquals(catId, service.getMenuCategoryList4PrintSequence("N").get(0).getCategoryId());

		// The pending sequence is posted only after the wizard has closed, and the category list
		// is then refetched through sync so the order read below comes from the cloud.
		leaveWizard();
		new MenuSequenceUpdateService(context).postMenuSyncUpdatesToCloud();
		service.getMenuCategoryList_sync();
		assertEquals(catId, service.getMenuCategoryList4PrintSequence("N").get(0).getCategoryId());
	}

	/** A new item with an option copied from another item shows in the menu list and is saved locally and in the cloud. */
	@Test
	public void menuItemWithCopiedOptionIsAdded() throws Exception {
		MenuSetupFragment menuSetup = (MenuSetupFragment) openOption(R.string.lblMenuSetup);
		// Category 202 is chosen directly, so the add button that follows has a category;
		// emptyFieldsGetTheScreensAnswer shows the alert given without one.
		menuSetup.onCategorySelected(202);
		settle();
		menuSetup.getView().findViewById(R.id.btnAddNewMenu).performClick();
		settle();
		View form = drawer();
		((EditText) form.findViewById(R.id.etMenuName)).setText("Steak J56");
		((EditText) form.findViewById(R.id.etPrice1)).setText("21.5");
		form.findViewById(R.id.btnCopyMenuOption).performClick();
		settle();
		// The copy dialog is found by its fragment tag, not through the form's view tree.
		Fragment copy = wizard.getSupportFragmentManager().findFragmentByTag("CopyMenuOptionDialogFragment");
		RecyclerView options = copy.getView().findViewById(R.id.rvMenuOptions);
		layout(options);
		// Taps copy on the first option row only; the confirmation below names the option that row
		// carries.
		options.getChildAt(0).findViewById(R.id.btnCopy).performClick();
		assertTrue(alertShows("Do you want to copy 'Choose a side' ?"));
		// The copy is confirmed before the form is saved, so the save that follows stores the item
		// together with the copied option.
		tapAlert(R.id.btnPositive);
		form.findViewById(R.id.btnSaveMenuDetails).performClick();
		assertTrue(alertShows("Menu details saved successfully."));
		tapAlert(R.id.btnPositive2);
		assertNotNull(row(menuSetup.getView().findViewById(R.id.rvMenuList), R.id.txtViewMenuName, "Steak J56"));

		MenuItemService items = new MenuItemService(context);
		MenuItemOptionService optionService = new MenuItemOptionService(context);
		MenuItemData saved = named(items.getMenuItemList4MenuSetup(202, "N", null, null), m -> m.getShortDesc(), "Steak J56");
		// Price 21.5 entered as text comes back as a float and is compared within 0.001.
		assertEquals(21.5f, saved.getPrice1(), 0.001f);
		assertEquals("Choose a side", optionService.getMenuItemOptionList_app(saved.getMenuId(), null).get(0).getOptionDesc());
		// The same menu id in the sync list for category 202 shows that the cloud holds the very
		// item saved locally.
		assertEquals(saved.getMenuId(), named(items.getMenuItemList_sync(202), m -> m.getShortDesc(), "Steak J56").getMenuId());
		// The options are refetched from the cloud, so the repeated check below reads cloud data
		// rather than the local copy.
		optionService.getMenuItemOptionList_sync();
		assertEquals("Choose a side", optionService.getMenuItemOptionList_app(saved.getMenuId(), null).get(0).getOptionDesc());
	}

	/** An answer blanked in an item's option is gone locally and in the cloud. */
	@Test
	public void optionAnswerIsRemoved() throws Exception {
		openMenuItem(202, "Grilled Chicken");
		RecyclerView options = drawer().findViewById(R.id.rvOptionQue);
		layout(options);
		// Tapping the first question's view opens the option edit dialog, found below by its tag.
		options.getChildAt(0).findViewById(R.id.ctvOptionQue).performClick();
		settle();
		// Child 2 of layoutAnswers is the third answer row, and its first child is the answer's
		// EditText; blanking it and pressing the positive button drops that answer.
		MenuOptionsSetupDialogFragment edit = (MenuOptionsSetupDialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("MenuOptionsSetupDialogFragment");
		((EditText) ((ViewGroup) edit.layoutAnswers.getChildAt(2)).getChildAt(0)).setText("");
		((AlertDialog) edit.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		drawer().findViewById(R.id.btnSaveMenuDetails).performClick();
		assertTrue(alertShows("Menu details saved successfully."));
		tapAlert(R.id.btnPositive2);
		MenuItemOptionService optionService = new MenuItemOptionService(context);
		optionService.getMenuItemOptionList_sync();
		// Reads item 303's first option after syncing from the cloud, so the answers come back
		// from the cloud.
		ArrayList<OrderDetailOptionData> answers = optionService.getMenuItemOptionList_app(303, null).get(0).getOptionAnswerList();
		// Joining the answers with List.toString checks both the two remaining answers and their
		// order, as in "[Fries, Salad]".
		assertEquals("[Fries, Salad]", answers.stream().map(a -> a.getMenuOption()).collect(Collectors.toList()).toString());
	}

	/** An item stopped for today leaves the app's menu and is stopped in the cloud; starting it again clears the stop. */
	@Test
	public void itemServingStopsAndStartsAgain() throws Exception {
		openMenuItem(201, "Tomato Soup");
		View form = drawer();
		// The start/stop button first asks for confirmation; its positive button is the standard
		// AlertDialog button, not a custom view id.
		form.findViewById(R.id.btnStartStopMenu).performClick();
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(alertShows("Menu Serving stopped successfully."));
		MenuItemService items = new MenuItemService(context);
		// A null from the app query means the stopped item no longer appears on the app's menu.
		assertNull(items.getMenuItemData_app(302, null));
		// The stop writes an expiration time into the cloud record; it must lie after the current
		// time in milliseconds.
		assertTrue(named(items.getMenuItemList_sync(201), m -> m.getShortDesc(), "Tomato Soup").getExpirationUntilDate() > new Date().getTime());
		// The success alert is dismissed before the button is pressed again, so the next latest
		// dialog is the start confirmation.
		tapAlert(R.id.btnPositive2);

		form.findViewById(R.id.btnStartStopMenu).performClick();
		assertTrue(alertShows("Do you want to start to serve this menu?"));
		tapAlert(R.id.btnPositive);
		assertTrue(alertShows("Menu Serving started successfully."));
		// Starting again sets the expiration back to 0 locally, and the next line checks the cloud
		// record for the same value.
		assertEquals(0, items.getMenuItemData_app(302, null).getExpirationUntilDate());
		assertEquals(0, named(items.getMenuItemList_sync(201), m -> m.getShortDesc(), "Tomato Soup").getExpirationUntilDate());
	}

	/** Hidden in this flavour: a kitchen alias for a label is saved locally and in the cloud. */
	@Test
	public void kitchenAliasIsSaved() throws Exception {
		// The alias screen is reached only through openHidden; the add button fills the drawer
		// with the alias form.
		openHidden(R.integer.wizardAliasSetup).getView().findViewById(R.id.btnAddNewAlias).performClick();
		settle();
		((EditText) drawer().findViewById(R.id.actvOptionLabel)).setText("Broth J58");
		((EditText) drawer().findViewById(R.id.etKitchenRcptAlias)).setText("BRTH");
		drawer().findViewById(R.id.btnSaveAlias).performClick();
		assertTrue(alertShows("Alias saved successfully."));
		AliasService service = new AliasService(context);
		// Aliases are listed under the type "MO"; the kitchen alias is read back from the local
		// list and then again after the sync.
		assertEquals("BRTH", named(service.getAliasList("MO"), a -> a.getLabel(), "Broth J58").getKitchenAlias());
		service.getAliasList_sync();
		assertEquals("BRTH", named(service.getAliasList("MO"), a -> a.getLabel(), "Broth J58").getKitchenAlias());
	}

	/** Hidden in this flavour: an area and the tables generated for it are stored locally and in the cloud. */
	@Test
	public void areaWithTablesIsSetUp() throws Exception {
		View areas = openHidden(R.integer.wizardTableSetup).getView();
		((EditText) areas.findViewById(R.id.etAreaName)).setText("Patio J59");
		areas.findViewById(R.id.btnAddNewArea).performClick();
		RecyclerView list = areas.findViewById(R.id.rvRestAreas);
		// The area is added asynchronously, so the row is polled for with waitFor before the
		// stored list is checked.
		assertTrue(TestSupport.waitFor(() -> row(list, R.id.tvRestAreaName, "Patio J59") != null, 30));
		RestaurantAreaService areaService = new RestaurantAreaService(context);
		assertNotNull(named(areaService.getRestAreaList(), a -> a.getAreaName(), "Patio J59"));
		areaService.getRestAreaList_sync();
		// The area id is read after the sync, so the tables below are generated against the id
		// held after the cloud round trip.
		int areaId = named(areaService.getRestAreaList(), a -> a.getAreaName(), "Patio J59").getRestaurantAreaId();

		// Selecting the area row is what ties the table fields below to this area.
		row(list, R.id.tvRestAreaName, "Patio J59").performClick();
		settle();
		((EditText) areas.findViewById(R.id.editTxtTbPrefix)).setText("P");
		((EditText) areas.findViewById(R.id.editTxtTbStartNo)).setText("1");
		((EditText) areas.findViewById(R.id.editTxtTbEndNo)).setText("2");
		((EditText) areas.findViewById(R.id.etTabCapacity)).setText("4");
		// Prefix P with numbers 1 to 2 and capacity 4 should generate two tables, P1 and P2, each
		// seating 4, which is why the wait below expects a count of 2.
		areas.findViewById(R.id.btnGenerateTables).performClick();
		RestaurantTableService tableService = new RestaurantTableService(context);
		assertTrue(TestSupport.waitFor(() -> tableService.getAllRestTableList(areaId).size() == 2, 30));
		tableService.getRestaurantTableList_sync();
		List<RestaurantTableData> tables = tableService.getAllRestTableList(areaId);
		// Depends on the list returning the tables in number order, with P1 first.
		assertEquals("P1", tables.get(0).getTableNo());
		assertEquals(4, tables.get(1).getCapacity());
	}

	/** A kitchen station is created and deleted, locally and in the cloud. */
	@Test
	public void stationIsCreatedAndDeleted() throws Exception {
		View stations = openOption(R.string.lblStationSetup).getView();
		((EditText) stations.findViewById(R.id.etStationName)).setText("Bar J60");
		((EditText) stations.findViewById(R.id.etStationShortCode)).setText("BR60");
		stations.findViewById(R.id.btnCreateStation).performClick();
		RecyclerView list = stations.findViewById(R.id.recylerviewStations);
		// Creation is asynchronous; waiting for the row comes before the sync so the station
		// exists when the list is fetched.
		assertTrue(TestSupport.waitFor(() -> row(list, R.id.tvStationName, "Bar J60") != null, 30));
		MenuStationService service = new MenuStationService(context);
		// Stations are synced through PrinterService, while MenuStationService reads the local
		// result.
		new PrinterService(context).getStationList_sync();
		// The station's getStationName holds the entered short code and getStationDesc the entered
		// name.
		assertEquals("BR60", named(service.getAllStationList(), s -> s.getStationDesc(), "Bar J60").getStationName());

		row(list, R.id.tvStationName, "Bar J60").findViewById(R.id.ivDeleteStation).performClick();
		// The expected text must match the dialog message exactly, spacing included.
		assertTrue(alertShows("Do you want to delete station  Bar J60?"));
		tapAlert(R.id.btnPositive);
		// Deletion is asynchronous, so the local list is polled until the station is gone, then
		// synced to confirm the cloud lost it too.
		assertTrue(TestSupport.waitFor(() -> named(service.getAllStationList(), s -> s.getStationDesc(), "Bar J60") == null, 30));
		new PrinterService(context).getStationList_sync();
		assertNull(named(service.getAllStationList(), s -> s.getStationDesc(), "Bar J60"));
	}

	private boolean item301AtStation901() {
		// The map is keyed by menu id; an item with no allocations has no entry, which the null
		// check turns into false.
		Set<Integer> stations = new MenuStationService(context).getMenuIdStationsMap().get(301);
		return stations != null && stations.contains(901);
	}

	/** Item 301's box for station 901, tapped and tapped back, is stored locally and in the cloud once the screen closes. */
	@Test
	public void itemIsAllocatedToStation() throws Exception {
		MenuStationService service = new MenuStationService(context);
		// The test toggles from the current state, e.g. before=false expects true after the first
		// pass and false after the second, so the allocation ends where it started.
		boolean before = item301AtStation901();
		for (boolean expected : new boolean[] {!before, before}) {
			// Each pass opens a new wizard, because the previous one was destroyed by leaveWizard
			// at the end of the pass.
			ExpandableListView grid = openOption(R.string.lblStationMenuAlloc).getView().findViewById(R.id.expListView4MenuStAlloc);
			ExpandableListAdapter adapter = grid.getExpandableListAdapter();
			for (int g = 0; g < adapter.getGroupCount(); g++) {
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					if (((MenuItemData) adapter.getChild(g, c)).getMenuId() == 301) {
						// getChildView with a null convertView builds a new row; its checkbox for
						// station 901 is tagged "901~group~child", and clicking it changes the
						// stored allocation.
						adapter.getChildView(g, c, false, null, grid).findViewWithTag("901~" + g + "~" + c).performClick();
					}
				}
			}
			assertEquals(expected, item301AtStation901());
			leaveWizard();
			// The allocations are posted only after the screen has closed, then refetched through
			// sync, so the second check reads cloud data.
			service.postMenuStationAlloc2Cloud();
			service.getMenuStationList_sync();
			assertEquals(expected, item301AtStation901());
		}
	}

	/** A category with no items yet takes its box for station 901 without a crash. */
	@Test
	public void emptyCategoryIsAllocatedToStation() throws Exception {
		openOption(R.string.lblMenuSetup).getView().findViewById(R.id.btnAddNewCategory).performClick();
		settle();
		((EditText) drawer().findViewById(R.id.etCategoryName)).setText("Drinks J61");
		drawer().findViewById(R.id.btnSaveCategoryDetails).performClick();
		assertTrue(alertShows("Category saved successfully."));
		tapAlert(R.id.btnPositive2);
		// Leaving the wizard means the allocation screen opened next is built anew and lists the
		// new, still empty category.
		leaveWizard();
		ExpandableListView grid = openOption(R.string.lblStationMenuAlloc).getView().findViewById(R.id.expListView4MenuStAlloc);
		ExpandableListAdapter adapter = grid.getExpandableListAdapter();
		int g = 0;
		while (!"Drinks J61".equals(((MenuCategoryData) adapter.getGroup(g)).getShortDesc())) g++;
		// The group checkbox for station 901 is tagged "901~group" without a child index.
		adapter.getGroupView(g, false, null, grid).findViewWithTag("901~" + g).performClick();
		// A newly built group view is checked, so the assertion reads the adapter's state after
		// the click rather than the clicked view.
		assertTrue(((CheckBox) adapter.getGroupView(g, false, null, grid).findViewWithTag("901~" + g)).isChecked());
	}

	private WaiterData waiter(String name, String deviceType) {
		// The device type picks the list: "N" is used for waiters and "Y" for customer-facing
		// devices in the tests below.
		return named(new WaiterService(context).getWaiterList_app(deviceType), w -> w.getWaiterName(), name);
	}

	/** Adds a waiter or customer-facing device through the add dialog and returns its row in the list. */
	private View addWaiter(Fragment setup, String name, String deviceType) throws Exception {
		setup.getView().findViewById(R.id.btnAddNewWaiter).performClick();
		settle();
		// The add dialog is the newest alert after the click and settle, so it is taken from
		// ShadowAlertDialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTxtWName)).setText(name);
		dialog.findViewById(R.id.btnAddUpdateWaiter).performClick();
		RecyclerView list = setup.getView().findViewById(R.id.listViewWaiterList);
		// The add is asynchronous, so the list row is polled before the stored record is checked
		// under the given device type.
		assertTrue(TestSupport.waitFor(() -> row(list, R.id.txtViewWaiterName, name) != null, 30));
		assertNotNull(waiter(name, deviceType));
		return row(list, R.id.txtViewWaiterName, name);
	}

	/** Hidden in this flavour: a waiter is added locally and in the cloud, shows a QR login card, and is deleted again. */
	@Test
	public void waiterIsAddedShownAsQrCardAndDeleted() throws Exception {
		// The returned row view is kept and clicked later, so the list must not rebuild it between
		// these steps.
		View row = addWaiter(openHidden(R.integer.wizardWaiterSetup), "Wendy J62", "N");
		WaiterService service = new WaiterService(context);
		service.getWaiterList_sync();
		assertNotNull(waiter("Wendy J62", "N"));

		row.findViewById(R.id.btnWaiterLogin).performClick();
		settle();
		// The login card is the newest dialog after the click; its title and a QR drawable are
		// checked before it is closed.
		AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Scan QR Code to Login", ((TextView) card.findViewById(R.id.txtViewHeaderTitle)).getText().toString());
		assertNotNull(((ImageView) card.findViewById(R.id.imageViewQRCode)).getDrawable());
		card.findViewById(R.id.btnQuitPopup).performClick();

		row.findViewById(R.id.btnDeleteWaiter).performClick();
		assertTrue(alertShows("Do you want to delete this waiter?"));
		tapAlert(R.id.btnPositive);
		// Deletion is polled locally first, then the sync confirms the waiter is gone from the
		// cloud as well.
		assertTrue(TestSupport.waitFor(() -> waiter("Wendy J62", "N") == null, 30));
		service.getWaiterList_sync();
		assertNull(waiter("Wendy J62", "N"));
	}

	/** Hidden in this flavour: a customer-facing device gets a connect code from this device's POS server, which keeps a login key for it. */
	@Test
	public void customerFacingDeviceGetsConnectCode() throws Exception {
		View row = addWaiter(openHidden(R.integer.wizard_CustomerFacing), "Kiosk J63", "Y");
		row.findViewById(R.id.btnConnectWithCode).performClick();
		// The connect code arrives asynchronously, so the test waits until the newest dialog
		// contains the code view.
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvConnectCode) != null, 30));
		String code = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvConnectCode)).getText().toString();
		WaiterData kiosk = waiter("Kiosk J63", "Y");
		// The code must be the device's waiter id followed by exactly three digits, e.g. id 17
		// gives a code like 17042; the code itself is the failure message.
		assertTrue(code, code.matches(kiosk.getWaiterId() + "\\d{3}"));
		// Issuing the code also stores a non-empty login key for this waiter id in the
		// connect-code service.
		assertTrue(new ConnectCodeService(context).getConnectCode4Waiter(kiosk.getWaiterId()).getLoginKey().length() > 0);
	}

	/** Opening hours are added and deleted, today is closed and opened again, and ordering is paused and resumed, locally and in the cloud. */
	@Test
	public void openingHoursTodaysClosingAndPausedOrdering() throws Exception {
		Fragment calendar = openOption(R.string.lblCalendarSetup);
		// The screen hides its retry layout once loading has finished, which is awaited before the
		// child fragments are used.
		assertTrue(TestSupport.waitFor(() -> calendar.getView().findViewById(R.id.layoutRetry).getVisibility() == View.GONE, 30));
		settle();
		// The opening-hours list is the child fragment tagged "OP", the same key used for it in
		// the calendar sync map below.
		View openHours = calendar.getChildFragmentManager().findFragmentByTag("OP").getView();
		openHours.findViewById(R.id.btnAddNewOpenHour).performClick();
		// Robolectric records but does not start the activity, so the captured intent is used to
		// build AddOpenHoursActivity by hand.
		Intent request = shadowOf(wizard).getNextStartedActivityForResult().intent;
		AddOpenHoursActivity add = Robolectric.buildActivity(AddOpenHoursActivity.class, request).setup().get();
		((EditText) add.findViewById(R.id.etCalTitle)).setText("Lunch J64");
		add.findViewById(R.id.cbMonday).performClick();
		// the time picker's answers
		add.onTimeSelected(new Date(2026 - 1900, 0, 5, 11, 0), R.id.tvRestOpenTime);
		// The deprecated Date constructor takes the year minus 1900 and a month counted from 0,
		// and reads the values in the default zone; close is 15:30 against an open of 11:00.
		add.onTimeSelected(new Date(2026 - 1900, 0, 5, 15, 30), R.id.tvRestCloseTime);
		((CheckBox) add.findViewById(R.id.cbDineIn)).setChecked(true);
		add.findViewById(R.id.btnSaveOpenHours).performClick();
		// Saving is asynchronous and the activity finishes once done, so finishing is the signal
		// that the save has completed.
		assertTrue(TestSupport.waitFor(() -> add.isFinishing(), 30));
		RestaurantCalData saved = shadowOf(add).getResultIntent().getParcelableExtra("calData");
		RestaurantCalData inCloud = named(new CalenderService(context).getCalenderList_sync().get("OP"), c -> c.getCalendarTag(), "Lunch J64");
		assertEquals(saved.getCalendarId(), inCloud.getCalendarId());
		// The cloud's end time must equal the close-time text shown on the form, so both use the
		// same format.
		assertEquals(((TextView) add.findViewById(R.id.tvRestCloseTime)).getText().toString(), inCloud.getRestEndTime());
		// The result is handed back to the wizard by hand, which lets its open-hours list add the
		// new entry.
		shadowOf(wizard).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		RecyclerView hours = openHours.findViewById(R.id.rvCalOpenHours);

		// deleted again from its edit screen's menu
		row(hours, R.id.tvCalTag, "Lunch J64").findViewById(R.id.btnEditCalender).performClick();
		request = shadowOf(wizard).getNextStartedActivityForResult().intent;
		AddOpenHoursActivity edit = Robolectric.buildActivity(AddOpenHoursActivity.class, request).setup().get();
		shadowOf(edit).clickMenuItem(R.id.action_delete);
		tapAlert(R.id.btnPositive);
		assertTrue(TestSupport.waitFor(() -> edit.isFinishing(), 30));
		// The count is taken before the delete result is delivered, so the assertion below sees
		// exactly one row removed.
		int listed = hours.getAdapter().getItemCount();
		shadowOf(wizard).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals(listed - 1, hours.getAdapter().getItemCount());
		assertNull(named(new CalenderService(context).getCalenderList_sync().get("OP"), c -> c.getCalendarTag(), "Lunch J64"));

		// The screen dates today's holiday in the restaurant's zone and compares in the device's,
		// as on a device in the restaurant.
		TimeZone.setDefault(DateUtil.getTimeZone(context));
		TextView status = calendar.getView().findViewById(R.id.tvOpenCloseStatus);
		for (int label : new int[] {R.string.lblClosedToday, R.string.lblOpenNow}) {
			// The first click marks today closed and the second opens it again; each waits for the
			// status text, which is the label in upper case.
			calendar.getView().findViewById(R.id.btnMarkOpenClose).performClick();
			String shown = wizard.getString(label).toUpperCase();
			assertTrue(TestSupport.waitFor(() -> shown.equals(status.getText().toString()), 30));
			RestaurantCalData holiday = named(new CalenderService(context).getCalenderList_sync().get("HL"), c -> c.getCalendarTag(), "Restaurant is closed today.");
			// A holiday entry with that tag exists in the "HL" list only while the restaurant is
			// marked closed.
			assertEquals(label == R.string.lblClosedToday, holiday != null);
		}

		calendar.getView().findViewById(R.id.btnMarkPause).performClick();
		assertTrue(alertShows("Do You Want To Pause Order?"));
		tapAlert(R.id.btnPositive);
		// The pause is written asynchronously to the app config, polled for "Y", then reread after
		// syncing the technical properties from the cloud.
		assertTrue(TestSupport.waitFor(() -> "Y".equals(RestoAppCache.getAppConfig(context).getSuspendOrders()), 30));
		new RestaurantService(context).syncTechnicalProperties();
		assertEquals("Y", RestoAppCache.getAppConfig(context).getSuspendOrders());

		calendar.getView().findViewById(R.id.btnMarkResume).performClick();
		// Resume needs no confirmation; it waits for "N" locally and confirms it after the same
		// sync.
		assertTrue(TestSupport.waitFor(() -> "N".equals(RestoAppCache.getAppConfig(context).getSuspendOrders()), 30));
		new RestaurantService(context).syncTechnicalProperties();
		assertEquals("N", RestoAppCache.getAppConfig(context).getSuspendOrders());
	}

	/** The setup screens answer an empty or missing field with their own message and save nothing. */
	@Test
	public void emptyFieldsGetTheScreensAnswer() throws Exception {
		View menuSetup = openOption(R.string.lblMenuSetup).getView();
		menuSetup.findViewById(R.id.btnManageCatGroups).performClick();
		settle();
		// The add button with no group name gives the alert and saves nothing.
		drawer().findViewById(R.id.btnAddNewCatGroup).performClick();
		assertTrue(alertShows("Please enter Group name."));
		menuSetup.findViewById(R.id.btnAddNewCategory).performClick();
		settle();
		drawer().findViewById(R.id.btnSaveCategoryDetails).performClick();
		assertTrue(alertShows("Please enter the category name."));
		menuSetup.findViewById(R.id.btnAddNewMenu).performClick();
		// With no category selected, the add button answers with an alert instead of opening the
		// item form.
		assertTrue(alertShows("Please select the category"));

		// A second wizard is opened on top of the first, since this test never calls leaveWizard.
		View stations = openOption(R.string.lblStationSetup).getView();
		((EditText) stations.findViewById(R.id.etStationName)).setText("No code");
		stations.findViewById(R.id.btnCreateStation).performClick();
		assertTrue(alertShows("Please enter short code"));
		// The missing short code leaves no station with this name stored locally.
		assertNull(named(new MenuStationService(context).getAllStationList(), s -> s.getStationDesc(), "No code"));

		// Built without an intent, so the form starts empty and saving fails on the first missing
		// time.
		AddOpenHoursActivity add = Robolectric.buildActivity(AddOpenHoursActivity.class).setup().get();
		((EditText) add.findViewById(R.id.etCalTitle)).setText("No hours");
		add.findViewById(R.id.btnSaveOpenHours).performClick();
		assertTrue(alertShows("Please select the restaurant opening time."));
	}
}
