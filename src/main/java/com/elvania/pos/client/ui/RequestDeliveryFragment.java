/*
 * Collects a delivery request form (customer, address, order figures and an expected delivery
 * time) and submits it through background tasks. Typing in the street field runs a Places
 * autocomplete query on each text change. Picking a suggestion fetches the place's address
 * components and fills street, city, state and zip. Touching the mobile field runs a one-time
 * address check, which is reset by the next street edit through the isAddrValidate flag. Saving
 * checks the form, sends it with CreateDeliveryRequestTask and, on success, clears the form and
 * switches to the second tab. The date picker callback stores currentSelectedDate, which both the
 * address check and the save read.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.RestoProgressBar;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DeliveryRequestData;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the date-time picker's callback through onDateTimeSelected. The view fields below stay
 * null until setData binds them from onActivityCreated, so no handler may run before then.
 */
public class RequestDeliveryFragment <T> extends CommonFragment implements RestoCustomListener, DateTimePickerDialog.OnDateTimeSelectedListener {
    TextView tvDelReqTime;
    AutoCompleteTextView etUserStreet;
    EditText etUserCity, etUserState, etUserZipcode, etUserMobile;
    TabLayout tabLayoutOrders;
    View rootView;
    PlacesClient placesClient;
    /**
     * Becomes true when the address validation task finishes, whether it passed or failed, and
     * false again on every street text change. While true, touching the mobile field only shows
     * the keyboard instead of validating again.
     */
    boolean isAddrValidate=false;
    RestoProgressBar progressBar;
    /**
     * Null until the picker returns a date. The validation task and the save treat null as a
     * delivery time of 0.
     */
    Date currentSelectedDate;

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static RequestDeliveryFragment getInstance() {
        RequestDeliveryFragment fragment = new RequestDeliveryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_request_delivery, container, false);
        // Looked up in the host activity rather than in rootView. A successful save uses it to
        // select the tab at index 1.
        tabLayoutOrders = ((TabLayout) getActivity().findViewById(R.id.tabLayoutDelReq));
        // The Places SDK is initialised once per process, but a new PlacesClient is created on
        // every view creation.
        if (!Places.isInitialized()) {
            Places.initialize(getContext(), getResources().getString(R.string.google_api_key));
        }
        placesClient = Places.createClient(getContext());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setData needs rootView, which onCreateView has already inflated by this point.
        setData();
    }

    public void setData() {
        tvDelReqTime = (TextView) rootView.findViewById(R.id.tvDelReqTime);
        etUserStreet = (AutoCompleteTextView) rootView.findViewById(R.id.etUserStreet);
        etUserCity = (EditText) rootView.findViewById(R.id.etUserCity);
        etUserState = (EditText) rootView.findViewById(R.id.etUserState);
        etUserZipcode = (EditText) rootView.findViewById(R.id.etUserZipcode);
        etUserMobile = (EditText) rootView.findViewById(R.id.etUserMobile);

        tvDelReqTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection, or a non-positive stored time, the picker opens at the
                // current time from DateUtil. Otherwise it reopens at the previously chosen date.
                if(currentSelectedDate==null || currentSelectedDate.getTime()<=0) {
                    Date fromDate = new Date(DateUtil.getCurrentTime(v.getContext()));
                    DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(getActivity(),RequestDeliveryFragment.this, fromDate.getTime(), true);
                    dateTimePickerDialog.showDialog();
                } else {
                    DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(getActivity(),RequestDeliveryFragment.this, currentSelectedDate.getTime(), true);
                    dateTimePickerDialog.showDialog();
                }
            }
        });

        etUserStreet.setTag(etUserStreet.getText());
        // A TextWatcher fires on programmatic setText as well as on typing. The fills and clears
        // done elsewhere in this class therefore also start a new Places query and reset
        // isAddrValidate.
        etUserStreet.addTextChangedListener(filterPlaces);

        // Set the font for the state field
        if(getContext()!=null) {
            etUserState.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "clanpro.ttf"));
        }

        etUserMobile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on the finger-up event. Returning false lets the EditText still handle
                // the touch and take focus.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float orderSubTotal = 0;
                    String street = etUserStreet.getText().toString();
                    String city = etUserCity.getText().toString();
                    String state = etUserState.getText().toString();
                    String zipCode = etUserZipcode.getText().toString();

                    // A blank order total stays 0. The same field is parsed again in
                    // saveDelRequest.
                    if(AppUtil.isNotBlank(((EditText) rootView.findViewById(R.id.etOrderTotal)).getText().toString())) {
                        orderSubTotal = AppUtil.parseFloat(((EditText) rootView.findViewById(R.id.etOrderTotal)).getText().toString());
                    }
                    // Parts are joined with single spaces, so empty parts leave extra spaces; for
                    // example, street "12 Main St" with an empty city gives "12 Main St  TX
                    // 78701".
                    String fullAddress = street+" "+city+" "+state+" "+zipCode;
                    // With no chosen date the task is sent an expected delivery time of 0.
                    long expDeliveryTime = currentSelectedDate!=null?currentSelectedDate.getTime():0;

                    if(!isAddrValidate) {
                        new ValidateAddrForDoordashDeliveryTask(getActivity(), false, RestoAppCache.getAppConfig(v.getContext()).getRestaurantId(), orderSubTotal, expDeliveryTime, city, state, street, zipCode, fullAddress).execute();
                    } else {
                        AndroidAppUtil.showKeyboardForcefully(v.getContext());
                    }
                }
                return false;
            }
        });

        // The save button is found by the id btnSaveOpenHours in this fragment's layout.
        final Button btnSave = (Button) rootView.findViewById(R.id.btnSaveOpenHours);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDelRequest();
            }
        });
    }

    /**
     * postionId is not used. The date is shown formatted by DateUtil and kept for validation and
     * saving.
     */
    public void onDateTimeSelected(Date selectedDate, int postionId) {
        tvDelReqTime.setText(DateUtil.getDateTimeStr(getContext(), selectedDate.getTime()));
        currentSelectedDate = selectedDate;
    }

    /**
     * Only onTextChanged acts. It passes the whole current text, not just the changed range, to
     * the Places query.
     */
    TextWatcher filterPlaces = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            fetchAddressFrmPlacesApi(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Every call builds a new session token and request restricted to US results, then replaces
     * the dropdown adapter and item-click handler when the response arrives. It first clears
     * isAddrValidate, so any street change forces a new address check.
     */
    public void fetchAddressFrmPlacesApi(String query) {
        isAddrValidate = false;
        // Create a new token for the autocomplete session. Pass this to FindAutocompletePredictionsRequest,
        // and once again when the user makes a selection.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                        .setCountries("US")
                        .setTypeFilter(TypeFilter.ESTABLISHMENT)
                        .setTypeFilter(TypeFilter.ADDRESS)
                        .setSessionToken(token)
                        .setQuery(query)
                        .build();

        // Each successful response gets a fresh PlacesAdapter. Because responses arrive
        // asynchronously, the last one to complete decides what the dropdown shows.
        placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
            PlacesAdapter adapter = new PlacesAdapter(getContext(), response.getAutocompletePredictions());
            etUserStreet.setAdapter(adapter);
            etUserStreet.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            AndroidAppUtil.hideEditTextKeyboard(v.getContext(),etUserStreet);
                            // The item comes from PlacesAdapter.getItem, which returns the
                            // AutocompletePrediction at that position.
                            AutocompletePrediction autoCompletePlace = (AutocompletePrediction) parent.getItemAtPosition(position);
                            // Passing null asks for the full text without any highlight styling.
                            String fullPlaceAddress = autoCompletePlace.getFullText(null).toString();
                            // This progress bar is stopped and released only in the fetch success
                            // callback below.
                            progressBar = new RestoProgressBar(v.getContext());
                            // The false flag stops the dropdown from filtering on this clear. The
                            // TextWatcher still fires and queries Places with an empty string.
                            etUserStreet.setText("", false);
                            // Only the place id, name and address components are requested; the
                            // mapping below reads only the components.
                            FetchPlaceRequest placeRequest = FetchPlaceRequest.builder(autoCompletePlace.getPlaceId(), Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS)).build();
                            // Add a listener to handle the response.
                            placesClient.fetchPlace(placeRequest).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                                @Override
                                public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                                    Place place = fetchPlaceResponse.getPlace();
                                    List<AddressComponent> addressComponents = place.getAddressComponents().asList();
                                    HashMap<String,String> addressFrmPlace = new HashMap<>();

                                    // Each component is keyed by its first type only. A later
                                    // component with the same first type overwrites an earlier
                                    // one.
                                    for(int i=0; i<addressComponents.size(); i++) {
                                        addressFrmPlace.put(addressComponents.get(i).getTypes().get(0), addressComponents.get(i).getName());
                                    }
                                    if(progressBar!=null) {
                                        progressBar.stop();
                                        progressBar=null;
                                    }
                                    // Street number, route and neighborhood are joined with a bare
                                    // comma when present. For example "12", "Main St" and
                                    // "Downtown" give "12,Main St,Downtown"; with only a route it
                                    // is "Main St".
                                    String streetAddress="";
                                    if(AppUtil.isNotBlank(addressFrmPlace.get("street_number"))) {
                                        streetAddress = addressFrmPlace.get("street_number");
                                    }

                                    if(AppUtil.isNotBlank(addressFrmPlace.get("route"))) {
                                        if(AppUtil.isNotBlank(streetAddress)) {
                                            streetAddress +="," +addressFrmPlace.get("route");
                                        } else {
                                            streetAddress = addressFrmPlace.get("route");
                                        }
                                    }

                                    if(AppUtil.isNotBlank(addressFrmPlace.get("neighborhood"))) {
                                        if(AppUtil.isNotBlank(streetAddress)) {
                                            streetAddress +="," +addressFrmPlace.get("neighborhood");
                                        } else {
                                            streetAddress = addressFrmPlace.get("neighborhood");
                                        }
                                    }

                                    // If none of those three components exist, the prediction's
                                    // full text is used as the street instead.
                                    if(AndroidAppUtil.isBlank(streetAddress)) {
                                        streetAddress = fullPlaceAddress;
                                    }
                                    // This overwrites the cleared field. Like the clear above, it
                                    // triggers another Places query through the TextWatcher.
                                    etUserStreet.setText(streetAddress,false);

                                    // City, state and zip are always overwritten, and set to empty
                                    // when the place lacks locality, administrative_area_level_1
                                    // or postal_code.
                                    String city="";
                                    if(AppUtil.isNotBlank(addressFrmPlace.get("locality"))) {
                                        city = addressFrmPlace.get("locality");
                                    }
                                    etUserCity.setText(city);

                                    String state="";
                                    if(AppUtil.isNotBlank(addressFrmPlace.get("administrative_area_level_1"))) {
                                        state = addressFrmPlace.get("administrative_area_level_1");
                                    }
                                    etUserState.setText(state);

                                    String zipcode="";
                                    if(AppUtil.isNotBlank(addressFrmPlace.get("postal_code"))) {
                                        zipcode = addressFrmPlace.get("postal_code");
                                    }
                                    etUserZipcode.setText(zipcode);
                                    placeRequest.getCancellationToken();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                    // Only ApiException failures produce a toast; any other
                                    // exception is ignored here.
                                    if (exception instanceof ApiException) {
                                        Toast.makeText(v.getContext(), ""+exception.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
        }).addOnFailureListener((exception) -> {
            // A failed prediction query is only logged with its status code, and the previous
            // adapter stays in place.
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                Log.e("TAG", "Place not found: " + apiException.getStatusCode());
            }
        });
    }

    /**
     * Holds one autocomplete response's predictions for the street dropdown. Its filter passes the
     * list through unchanged because the Places query has already matched the text.
     */
    public class PlacesAdapter extends BaseAdapter implements Filterable {

        List<AutocompletePrediction> placesList;
        Context context;
        LayoutInflater layoutInflater;

        public PlacesAdapter(Context context, List<AutocompletePrediction> placesList) {
            this.context = context;
            this.placesList = placesList;
            if(context!=null) {
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public int getCount() {
            // Returns the list size, so an empty response gives 0 rows.
            if(placesList.size()>0)
                return placesList.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Hands back the raw AutocompletePrediction, which the item-click handler casts.
            return placesList!=null?placesList.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are identified by position only.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled. A new view is inflated only when none is passed in, and its
            // ViewHolder is kept in the tag so findViewById runs once per view.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.spinner_dropdown_layout, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each row shows the prediction's full text without highlighting.
            String desc = placesList.get(position).getFullText(null).toString();
            holder.tvFilterText.setText(desc);
            return view;
        }

        private class ViewHolder {
            TextView tvFilterText;

            public ViewHolder(View view) {
                tvFilterText = (TextView) view.findViewById(R.id.tvFilterText);
            }
        }

        @Override
        public Filter getFilter() {
             // AutoCompleteTextView runs performFiltering off the main thread and publishResults
             // on it. A non-null constraint returns the whole held list; a null constraint returns
             // count 0.
             return new Filter() {
                        @Override
                        protected FilterResults performFiltering(CharSequence charSequence) {
                            FilterResults oReturn = new FilterResults();
                            if(charSequence!=null) {
                                // The predictions are already filtered by the Places API
                                oReturn.values = placesList;
                                oReturn.count = placesList.size();
                            }
                            return oReturn;
                        }

                        @Override
                        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                            // A non-empty result refreshes the dropdown; an empty or null one
                            // marks the data invalid.
                            if(filterResults != null && filterResults.count > 0) {
                                notifyDataSetChanged();
                            }else{
                                notifyDataSetInvalidated();
                            }
                        }
                    };
                }
    }

    /**
     * Reads every form field, turning blank numeric fields into 0, then applies checks in a fixed
     * order and stops at the first failure with a toast. The order is: mobile, last name and first
     * name present; item count nonzero; order total nonzero; delivery time shown and stored; phone
     * format. The address fields and isAddrValidate are not checked here.
     */
    public void saveDelRequest() {
        String custLastname = ((EditText) rootView.findViewById(R.id.etLastName)).getText().toString();
        String custFirstname = ((EditText) rootView.findViewById(R.id.etFirstName)).getText().toString();
        String custMobNo = etUserMobile.getText().toString();
        String custEmail = ((EditText) rootView.findViewById(R.id.etUserEmail)).getText().toString();

        String _etDispOrderId = ((EditText) rootView.findViewById(R.id.etDispOrderId)).getText().toString();
        int displayOrderId = 0;
        if(AppUtil.isNotBlank(_etDispOrderId)) {
            displayOrderId = AppUtil.parseInt(_etDispOrderId);
        }

        String _etNoOfItems = ((EditText) rootView.findViewById(R.id.etNoOfItem)).getText().toString();
        int noOfItems = 0;
        if(AppUtil.isNotBlank(_etNoOfItems)) {
            noOfItems = AppUtil.parseInt(_etNoOfItems);
        }

        String _etTipAmount = ((EditText) rootView.findViewById(R.id.etTipAmount)).getText().toString();
        float tipAmount = 0;
        if(AppUtil.isNotBlank(_etTipAmount)) {
            tipAmount = AppUtil.parseFloat(_etTipAmount);
        }

        String delInstruction = ((EditText) rootView.findViewById(R.id.etDelInstruction)).getText().toString();
        String custAddressLine1 = etUserStreet.getText().toString();
        String custCity = etUserCity.getText().toString();
        String custState = etUserState.getText().toString();
        String custPinCode = etUserZipcode.getText().toString();

        float orderTotal = 0;
        if(AppUtil.isNotBlank(((EditText) rootView.findViewById(R.id.etOrderTotal)).getText().toString())) {
            orderTotal = AppUtil.parseFloat(((EditText) rootView.findViewById(R.id.etOrderTotal)).getText().toString());
        }

        long deliveryTime=0;
        if(currentSelectedDate!=null) {
            deliveryTime = currentSelectedDate.getTime();
        }

        String errorMsg="";
        if(AndroidAppUtil.isBlank(custMobNo) || AndroidAppUtil.isBlank(custLastname) || AndroidAppUtil.isBlank(custFirstname)) {
            errorMsg = getResources().getString(R.string.requiredFieldValidationString);
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
            return;
        } else if(noOfItems==0) {
            errorMsg = getResources().getString(R.string.msgNoOfItemVal);
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
            return;
        } else if(orderTotal==0) {
            errorMsg = getResources().getString(R.string.msgOrdTotalVal);
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
            return;
        } else if(AndroidAppUtil.isBlank(tvDelReqTime.getText().toString()) || deliveryTime==0) {
            errorMsg = getResources().getString(R.string.msgExpDelTimeVal);
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
            return;
        } else {
            // validatePhoneNumber returns a blank string for an accepted number and an error
            // message otherwise.
            errorMsg = AndroidAppUtil.validatePhoneNumber(custMobNo);
            if(!AndroidAppUtil.isBlank(errorMsg)) {
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The request object carries only the order figures and delivery time. Customer and
        // address details go to the task as separate arguments.
        DeliveryRequestData reqData = new DeliveryRequestData();
        reqData.setRestaurantId(RestoAppCache.getAppConfig(getContext()).getRestaurantId());
        reqData.setDisplayOrderId(displayOrderId);
        reqData.setNoOfItems(noOfItems);
        reqData.setOrderTotal(orderTotal);
        reqData.setTipAmount(tipAmount);
        reqData.setDelInstruction(delInstruction);
        reqData.setDeliveryTime(deliveryTime);

        // This task is created with the progress flag set to true, unlike the address validation
        // task.
        new CreateDeliveryRequestTask(getActivity(), true, reqData, RestoAppCache.getAppConfig(getContext()).getFacilityId(), custLastname, custFirstname, custMobNo, custEmail, custAddressLine1, custCity, custState, custPinCode).execute();
    }

    /**
     * Resets every input and the time label back to its hint. Clearing the street fires the
     * TextWatcher, which sends an empty Places query and clears isAddrValidate.
     */
    public void clearInputfield() {
        ((EditText) rootView.findViewById(R.id.etLastName)).setText("");
        ((EditText) rootView.findViewById(R.id.etFirstName)).setText("");
        etUserMobile.setText("");
        ((EditText) rootView.findViewById(R.id.etUserEmail)).setText("");

        etUserStreet.setText("");
        etUserCity.setText("");
        etUserState.setText("");
        etUserZipcode.setText("");

        ((EditText) rootView.findViewById(R.id.etDispOrderId)).setText("");
        ((EditText) rootView.findViewById(R.id.etNoOfItem)).setText("");
        ((EditText) rootView.findViewById(R.id.etOrderTotal)).setText("");
        ((EditText) rootView.findViewById(R.id.etTipAmount)).setText("");
        ((EditText) rootView.findViewById(R.id.etDelInstruction)).setText("");

        tvDelReqTime.setText("");
        tvDelReqTime.setHint(getResources().getString(R.string.hintDateTimeFormat));
        // Drops focus from whichever view the activity reports as focused, which after a save is
        // typically one of the form fields.
        getActivity().getCurrentFocus().clearFocus();
    }

    /**
     * Runs OrderService.validateAddrForDoordashDelivery off the main thread with the address,
     * order subtotal and expected delivery time captured when the mobile field was touched.
     */
    private class ValidateAddrForDoordashDeliveryTask extends RestoCommonTask {
        boolean result;
        String errorMsg;

        int restaurantId;
        float orderSubTotal;
        long expDelTime;
        String city, state, street, zipCode,fullAddress;

        public ValidateAddrForDoordashDeliveryTask(Activity activity, boolean showProgress, int restaurantId, float orderSubTotal, long expDelTime, String city, String state, String street, String zipCode, String fullAddress) {
            super(activity, showProgress);
            this.restaurantId = restaurantId;
            this.orderSubTotal = orderSubTotal;
            this.expDelTime = expDelTime;
            this.city = city;
            this.state = state;
            this.street = street;
            this.zipCode = zipCode;
            this.fullAddress = fullAddress;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                result = new OrderService(appContext).validateAddrForDoordashDelivery(restaurantId, orderSubTotal, expDelTime, city, state, street, zipCode,fullAddress);
            } catch (Throwable e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // The flag is set whatever the outcome. A failed check is therefore not retried on the
            // next touch until the street text changes.
            isAddrValidate = true;
            if(result) {
                etUserMobile.setFocusable(true);
            }  else {
                // Shows the service's error message if one was caught, or the generic address
                // validation message otherwise.
                new CommonAlertDialog(RequestDeliveryFragment.this).showDialog(getActivity(), AppUtil.isNotBlank(errorMsg) ? errorMsg:getResources().getString(R.string.msgDelAddrVal),"OK", null);
            }
        }
    }

    /**
     * Runs OrderService.createDeliveryRequest off the main thread with the request data, the
     * facility id from the app config, and the customer and address strings.
     */
    private class CreateDeliveryRequestTask extends RestoCommonTask {
        boolean result;
        String errorMsg;
        DeliveryRequestData reqData;
        int facilityId;
        String custLastname, custFirstname, custMobNo, custEmail,custAddressLine1,custCity,custState,custPinCode;

        public CreateDeliveryRequestTask(Activity activity, boolean showProgress, DeliveryRequestData reqData, int facilityId, String custLastname, String custFirstname, String custMobNo, String custEmail, String custAddressLine1, String custCity, String custState, String custPinCode) {
            super(activity, showProgress);
            this.reqData = reqData;
            this.facilityId = facilityId;
            this.custLastname = custLastname;
            this.custFirstname = custFirstname;
            this.custMobNo = custMobNo;
            this.custEmail = custEmail;
            this.custAddressLine1 = custAddressLine1;
            this.custCity = custCity;
            this.custState = custState;
            this.custPinCode = custPinCode;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Any Throwable is caught and its message kept for the failure toast; result then
            // stays false.
            try {
                result = new OrderService(appContext).createDeliveryRequest(reqData, facilityId, custLastname, custFirstname, custMobNo, custEmail, custAddressLine1, custCity, custState, custPinCode);
            } catch (Throwable e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // On success the form is cleared and the tab at index 1 of the activity's tab layout
            // is selected. On failure the form is kept so the user can retry.
            if(result) {
                Toast.makeText(appContext, "Driver request done successfully." , Toast.LENGTH_SHORT).show();
                clearInputfield();
                tabLayoutOrders.getTabAt(1).select();
            } else {
                Toast.makeText(appContext, AppUtil.isNotBlank(errorMsg) ? errorMsg:"Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
