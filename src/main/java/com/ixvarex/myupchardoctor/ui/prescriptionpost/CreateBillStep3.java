/*
 * Builds a bill from service lines and posts it to the server, then opens the review screen for
 * the invoice it creates. onCreate reads the caller's extras and starts loading the doctor's
 * services. Picking a service fills in and locks its price and gst. Field listeners call
 * updateAmounts, which writes the shared taxPerUnit and subTotal. The add button appends or
 * replaces a line, kept both in parallel string lists and in the invoices list that
 * FinalInvoiceAdapter shows. Submit calls createBill, whose callbacks either open
 * ReviewAndFinalizeBillActivity and finish, or re-enable the form.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.bill.CreateInvoiceModel;
import com.ixvarex.myupchardoctor.api.Model.bill.DeleteInvoiceItemResponseModel;
import com.ixvarex.myupchardoctor.api.Model.service.GetServiceListModel;
import com.ixvarex.myupchardoctor.api.Model.service.ServiceModel;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.Bill.Activity.ReviewAndFinalizeBillActivity;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.invoice.adapter.FinalInvoiceAdapter;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CreateBillStep3 extends BaseActivity {

    private Context context;
    /**
     * gstValue is only set from the dropdown text, which includes a trailing "%". selectedGst is
     * either that text or String.valueOf of a service's float gst, with no "%". That is why the
     * listeners strip "%" with replace before parsing.
     */
    private String gstValue, selectedGst;
    private TextView submitButton;
    /**
     * patientId holds the "id" extra; createBill sends it as either the community id or the
     * patient id, depending on source.
     */
    private String patientId,prescriptionId, patientName;
    public TextView totalAmountView, totalTaxView, subTotalView;
    public FinalInvoiceAdapter invoiceAdapter;
    /**
     * Both are written only by updateAmounts. The add button stores subTotal in each line, and
     * createBill sends taxPerUnit when no lines were added.
     */
    private float taxPerUnit, subTotal;
    private EditText priceField, taxField, totalWithTaxField, unitField;
    private LinearLayout invoiceListLayout, addInvoiceLayout;
    private AutoCompleteTextView serviceNameField, gstField;
    private ArrayAdapter gstAdapter;

    private String source;
    private GetServiceListModel serviceList;
    private ArrayAdapter<String> serviceNameAdapter;
    private CreateInvoiceModel currentInvoice;
    private RecyclerView invoiceRecyclerView;
    private String tag = CreateBillStep3.class.getSimpleName();
    /**
     * The item lists are parallel by index with invoices: the add button appends to all of them
     * together or sets the same index in each.
     */
    private java.util.List<String> itemNames = new ArrayList<>();
    private java.util.List<String> itemPrices = new ArrayList<>();
    private java.util.List<String> itemUnits = new ArrayList<>();
    private java.util.List<String> itemGsts = new ArrayList<>();
    private java.util.List<String> itemTotals = new ArrayList<>();
    /**
     * serviceIds grows on every service picked from the dropdown, not on the add button, so its
     * size can differ from the item lists.
     */
    private java.util.List<String> serviceIds = new ArrayList<>();

    /**
     * editIndex and editing are recomputed by the add button from a name match against invoices
     * before each add.
     */
    private int editIndex = 0;
    private List<CreateInvoiceModel> invoices = new ArrayList<>();
    private boolean editing, serviceSelected = false;
    private AlertDialog progressDialog;
    private List<String> serviceNames = new ArrayList<>();
    private Gson gson = new Gson();
    private Map<String, Object> invoiceItem = new HashMap<>();
    /**
     * Holds both network subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The extra keys "id", "name", "source" and "prescriptionId" are the ones onCreate reads back.
     * When finishCaller is true the caller is finished as well, so activity must then be an Activity or
     * the cast throws.
     */
    public static void start(Context activity,String id,String name,String source,String prescriptionId,boolean finishCaller) {
        Intent starter = new Intent(activity, CreateBillStep3.class);
        starter.putExtra("id", id);
        starter.putExtra("name",name);
        starter.putExtra("source", source);
        starter.putExtra("prescriptionId",prescriptionId);
        activity.startActivity(starter);
        if (finishCaller) {
            ((Activity) activity).finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_create_bill);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, ResourceUtils.getString2(context, R.string.createBill));
        invoiceRecyclerView = findViewById(R.id.invoice_recyclerview);

        submitButton = findViewById(R.id.submit_invoice);
        unitField = findViewById(R.id.unit_text);
        serviceNameField = findViewById(R.id.create_invoice_name_of_service);
        priceField = findViewById(R.id.create_inovice_price_per_units);
        gstField = findViewById(R.id.create_invoice_gst);
        totalWithTaxField = findViewById(R.id.create_inovice_price_on_service);
        taxField = findViewById(R.id.create_invoice_tax);
        ProgressBar bar = findViewById(R.id.invoice_progress_bar);
        // The stored gst message replaces the layout's text only when the preference is non-empty.
        if (!TextUtils.isEmpty(getSharedPref().getString(AppPreferences.KEY_GST_MSG, ""))) {
            TextView text = findViewById(R.id.gstText);
            text.setText(getSharedPref().getString(AppPreferences.KEY_GST_MSG, ""));
        }
        addInvoiceLayout = findViewById(R.id.add_invoice);
        patientId = getIntent().getStringExtra("id");
        source = getIntent().getStringExtra("source");
        patientName = getIntent().getStringExtra("name");
        prescriptionId = getIntent().getStringExtra("prescriptionId");

        // The request is delivered on the main thread after onCreate returns, so
        // serviceNameAdapter, created on the next line, already exists when onServiceListLoaded
        // runs.
        loadServiceList();
        // The adapter wraps serviceNames itself, so names appended later in onServiceListLoaded
        // appear once notifyDataSetChanged is called.
        serviceNameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, serviceNames);

        totalAmountView = findViewById(R.id.create_invoice_total_amount);
        totalTaxView = findViewById(R.id.create_invoice_total_tax);
        subTotalView = findViewById(R.id.create_invoice_sub_total);

        invoiceListLayout = findViewById(R.id.invoice_list_layout);
        invoiceRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter shares the invoices list, so the add button mutates it in place and then
        // only notifies.
        invoiceAdapter = new FinalInvoiceAdapter(invoices, this);
        invoiceRecyclerView.setAdapter(invoiceAdapter);
        gstAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, GlobalFunctions.getPercentages());
        gstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gstField.setAdapter(gstAdapter);
        gstField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The amounts are recomputed only for positions above 1 and only when price and
                // units are filled. The last character is cut off before parsing, so "12%" becomes
                // 12.
                selectedGst = (String) parent.getItemAtPosition(position);
                gstValue = selectedGst;
                if (position > 1 && !TextUtils.isEmpty(priceField.getText()) && !TextUtils.isEmpty(unitField.getText())) {
                    updateAmounts (
                            Float.parseFloat(priceField.getText().toString()),
                            Float.parseFloat(unitField.getText().toString()),
                            Float.parseFloat(gstValue.substring(0, gstValue.length() - 1))
                    );
               }

            }
        });
        // The touch is consumed, so the gst field only opens its dropdown and never takes typed
        // input.
        gstField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gstField.showDropDown();
                return true;
            }
        });
        serviceNameField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedText = (String) parent.getItemAtPosition(position);
                serviceNameField.setError(null);

                // Matches the picked name against the loaded services in order; the first service
                // with that name wins.
                for (int i = 0; i < serviceList.getData().size(); i++) {
                    if (selectedText.equals(serviceList.getData().get(i).getName())) {
                        priceField.setText ("" + serviceList.getData().get(i).getUnit_price());
                        // The field shows the rounded gst with "%", while selectedGst keeps the
                        // raw value. For example, gst 12.0 shows "12%" and stores "12.0".
                        gstField.setText ("" + Math.round(serviceList.getData().get(i).getGst()) + "%");
                        selectedGst = String.valueOf(serviceList.getData().get(i).getGst());
                        // If units are still empty, the amounts are computed later by the unit,
                        // price or total listeners.
                        if(!priceField.getText().toString().isEmpty() && !unitField.getText().toString().isEmpty() && !TextUtils.isEmpty(gstField.getText().toString())) {
                            updateAmounts (
                                    Float.parseFloat(priceField.getText().toString()),
                                    Integer.parseInt(unitField.getText().toString()),
                                    Float.parseFloat(selectedGst)
                            );
                        }
                        // Price and gst are locked to the service's values. gst is re-enabled when
                        // the name is cleared; price is re-enabled only after a line is added.
                        gstField.setEnabled(false);
                        priceField.setEnabled (false);
                        serviceSelected = true;
                        serviceIds.add(String.valueOf(serviceList.getData().get(i).getService_id()));
                        break;
                    }
                }
            }
        });

        serviceNameField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing the name fires the TextWatcher below, which also empties price and gst
                // and re-enables the gst field.
                if (!TextUtils.isEmpty(serviceNameField.getText().toString())) {
                    serviceNameField.setText(null);

                    serviceNameField.requestFocus();
                }
                serviceNameField.showDropDown();
                // Because the touch is consumed, the keyboard has to be shown explicitly.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(serviceNameField, InputMethodManager.SHOW_IMPLICIT);

                return true;
            }
        });


        unitField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !priceField.getText().toString().isEmpty() && !unitField.getText().toString().isEmpty() && !TextUtils.isEmpty(gstField.getText().toString())) {
                    updateAmounts (
                            Float.parseFloat(priceField.getText().toString()),
                            Integer.parseInt(unitField.getText().toString()),
                            Float.parseFloat(selectedGst.replace("%", ""))
                    );
                }
            }
        });

        // Touching the total or tax field recomputes from the current inputs. Returning true
        // consumes the touch, so these fields are not edited by tapping.
        totalWithTaxField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!priceField.getText().toString().isEmpty() && !unitField.getText().toString().isEmpty() && !TextUtils.isEmpty(gstField.getText().toString())) {
                    updateAmounts (
                            Float.parseFloat(priceField.getText().toString()),
                            Integer.parseInt(unitField.getText().toString()),
                            Float.parseFloat(selectedGst.replace("%", ""))
                    );
                }
                return true;
            }
        });
        taxField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!priceField.getText().toString().isEmpty() && !unitField.getText().toString().isEmpty() && !TextUtils.isEmpty(gstField.getText().toString())) {
                    updateAmounts (
                            Float.parseFloat(priceField.getText().toString()),
                            Integer.parseInt(unitField.getText().toString()),
                            Float.parseFloat(selectedGst.replace("%", ""))
                    );
                }
                return true;
            }
        });
        // A view holds one focus listener, so this registration replaces the identical one set
        // earlier on unitField.
        unitField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !priceField.getText().toString().isEmpty() && !unitField.getText().toString().isEmpty() && !TextUtils.isEmpty(gstField.getText().toString())) {
                    updateAmounts (
                            Float.parseFloat(priceField.getText().toString()),
                            Integer.parseInt(unitField.getText().toString()),
                            Float.parseFloat(selectedGst.replace("%", ""))
                    );
                }
            }
        });
        // On Done the amounts are recomputed; returning true consumes the action.
        unitField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!priceField.getText().toString().isEmpty() && !unitField.getText().toString().isEmpty() && !TextUtils.isEmpty(gstField.getText().toString())) {
                        updateAmounts (
                                Float.parseFloat(priceField.getText().toString()),
                                Integer.parseInt(unitField.getText().toString()),
                                Float.parseFloat(selectedGst.replace("%", ""))
                        );
                    }
                }
                return true;
            }
        });
        priceField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Recomputes only when focus leaves the price field; gaining focus is just logged.
                if (!hasFocus) {
                    if (!priceField.getText().toString().isEmpty() && !unitField.getText().toString().isEmpty() && !TextUtils.isEmpty(gstField.getText().toString())) {
                        updateAmounts (
                                Float.parseFloat(priceField.getText().toString()),
                                Integer.parseInt(unitField.getText().toString()),
                                Float.parseFloat(selectedGst.replace("%", ""))
                        );
                    }

                } else {
                    GlobalFunctions.logVerbose("TAG", "Has not focus");
                }
            }
        });

        priceField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!priceField.getText().toString().isEmpty() && !unitField.getText().toString().isEmpty() && !TextUtils.isEmpty(gstField.getText().toString())) {
                        updateAmounts (
                                Float.parseFloat(priceField.getText().toString()),
                                Integer.parseInt(unitField.getText().toString()),
                                Float.parseFloat(selectedGst.replace("%", ""))
                        );
                    }
                }
                return true;
            }
        });

        serviceNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied service name resets gst and price and unlocks gst. The price field
                // stays disabled until the add button re-enables it.
                if (TextUtils.isEmpty(s)) {
                    gstField.setEnabled(true);
                    gstField.setText("");
                    priceField.setText("");
                }
            }
        });
        addInvoiceLayout.setOnClickListener
                (
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // Any existing line with the same service name makes this an edit;
                                // if several match, the last index found is used.
                                editing = false;
                                for (int i = 0; i < invoices.size(); i++) {
                                    if (invoices.get(i).getNameOfService().equals(serviceNameField.getText().toString())) {
                                        editing = true;
                                        editIndex = i;
                                    }
                                }

                                if (validateInputs()) {

                                    //Check if item is already exist and editing is needed
                                    if (editing == true) {
                                        GlobalFunctions.logVerbose (tag, "Size ..if");
                                        // The same index is replaced in each parallel list and in
                                        // invoices, so they stay aligned.
                                        itemNames.set (editIndex, serviceNameField.getText ().toString ());
                                        itemPrices.set (editIndex, priceField.getText ().toString ());
                                        itemUnits.set (editIndex, unitField.getText ().toString ());
                                        itemGsts.set (editIndex, selectedGst);
                                        itemTotals.set (editIndex, String.valueOf (subTotal));


                                        // The line takes the field texts as they stand, together
                                        // with whatever subTotal updateAmounts last computed.
                                        currentInvoice = new CreateInvoiceModel(
                                                serviceNameField.getText().toString(),
                                                priceField.getText().toString(),
                                                unitField.getText().toString(),
                                                String.valueOf(selectedGst),
                                                taxField.getText().toString(),
                                                String.valueOf(subTotal),
                                                taxField.getText().toString()
                                        );
                                        // Unlike the append path, this path does not zero the
                                        // adapter's totals before refreshing.
                                        invoices.set(editIndex, currentInvoice);
                                        invoiceAdapter.notifyDataSetChanged();
                                    } else
                                    {
                                        GlobalFunctions.logVerbose (tag, "Size ..else");

                                        if (validateInputs())
                                        {
                                            itemNames.add(serviceNameField.getText().toString());
                                            itemPrices.add(priceField.getText().toString());
                                            itemUnits.add(unitField.getText().toString());
                                            itemGsts.add(selectedGst);
                                            itemTotals.add(String.valueOf(subTotal));
                                            currentInvoice = new CreateInvoiceModel(
                                                    serviceNameField.getText().toString(),
                                                    priceField.getText().toString(),
                                                    unitField.getText().toString(),
                                                    String.valueOf(selectedGst),
                                                    taxField.getText().toString(),
                                                    String.valueOf(subTotal),
                                                    taxField.getText().toString()
                                            );
                                            invoices.add(currentInvoice);

                                            invoiceListLayout.setVisibility(View.VISIBLE);

                                            // The adapter's public totals are zeroed before the
                                            // refresh; createBill later reads totalTax and
                                            // totalAmount from them.
                                            invoiceAdapter.totalTax = 0f;
                                            invoiceAdapter.totalAmount = 0f;
                                            invoiceAdapter.subtotal = 0f;
                                            invoiceAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // Emptying the name fires the TextWatcher, which also clears
                                    // price and gst. setSelection(0) only moves the gst cursor.
                                    serviceNameField.setText("");
                                    serviceNameField.requestFocus();
                                    priceField.setText("");
                                    priceField.setEnabled(true);
                                    gstField.setSelection(0);
                                    unitField.setText("");
                                    taxField.setText("");
                                    totalWithTaxField.setText("");
                                }

                            }
                        }
                );
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAnalyticsEvent().recordClickEvent (tag, getString (R.string.BILL_SAVE));
                        // An empty price makes isPositiveInteger return false, because parseInt
                        // throws, so in practice submission stops only when the price is empty and
                        // no line was added.
                        if (TextUtils.isEmpty(priceField.getText().toString())) {
                            if (!isPositiveInteger(priceField.getText().toString()) && invoices.isEmpty()) {
                                Toast.makeText(CreateBillStep3.this, R.string.at_least_one_service, Toast.LENGTH_SHORT ).show ();
                                return;
                            }
                        }
                        // A price still in the form is recomputed as one unit at 18. For example,
                        // price 100 gives taxPerUnit 18, tax "18.0" and total "118.0"; createBill
                        // sends that taxPerUnit when no lines exist.
                        if (priceField.getText().toString() != null && !TextUtils.isEmpty(priceField.getText().toString())) {
                            updateAmounts (
                                    Float.parseFloat(priceField.getText().toString()),
                                    1,
                                    18
                            );
                        }
                        // The button stays disabled until onBillCreated or onBillError re-enables
                        // it, which blocks duplicate submissions.
                        submitButton.setEnabled(false);
                        createBill();
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending requests stops their callbacks from touching views after
        // destruction.
        ApiClient.disposeQuietly(disposables);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The global flag is consumed once: if it is set when this screen restarts, it is cleared
        // and the screen closes.
        if (GlobalFunctions.enabled) {
            GlobalFunctions.enabled = false;
            finish();
        }
    }

    private void createBill() {
        showProgressDialog();
        // every selected service id is sent
        List<String> services = new ArrayList<>();
        // With no service picked, the request carries one empty string instead of an empty list.
        if (serviceIds.size() == 0) {
            services.add("");
        } else {
            for (int i = 0; i < serviceIds.size(); i++) {
                services.add(serviceIds.get(i));
            }
        }
        // The added lines are billed; with none, the form's price is billed as one unit at 18%.
        boolean formOnly = invoices.isEmpty();
        List<String> price = Collections.singletonList(priceField.getText().toString());

        // The locals shadow the field. "community" sends the id as communityId, "patient" sends it
        // as patientId, and any other or empty source leaves both null.
        String communityId = null;
        String patientId = null;
        if(!TextUtils.isEmpty(source)) {
            if (source.equals("community")) {
                communityId = this.patientId;
            } else if (source.equals("patient")) {
                patientId = this.patientId;
            }
        }

        // With lines added, the request sends the adapter totals and the parallel lists. Otherwise
        // it sends one-element lists: name "prescription", units "1.0", gst "18.0", and the form
        // price as both unit price and total. For example, a price of 100 sends tax "18.0" and
        // amount "100".
        Disposable invoiceDisposable = ApiClient.getInstance ()
                .getAuthService ()
                .createInvoice (
                        getSharedPref ().getString ("token", null)

                        , "" + (formOnly ? taxPerUnit : invoiceAdapter.totalTax)
                        , formOnly ? priceField.getText ().toString () : "" + invoiceAdapter.totalAmount

                        , formOnly ? Collections.singletonList("prescription") : itemNames
                        , formOnly ? Collections.singletonList(1f + "") : itemUnits
                        , formOnly ? price : itemPrices

                        , formOnly ? Collections.singletonList(18f + "") : itemGsts

                        , formOnly ? price : itemTotals
                        , services, communityId
                        ,patientId
                        , this.prescriptionId
                )
                .observeOn (AndroidSchedulers.mainThread ())
                .subscribeOn (Schedulers.io ())
                .subscribe(this::onBillCreated, this::onBillError);
        disposables.add(invoiceDisposable);

    }

    /**
     * Returns true for any non-zero int, including negatives: "-5" gives true, while "0", "" and
     * "abc" give false.
     */
    private boolean isPositiveInteger(String str) {
        try {
            // Parse the string to check if it is an integer
            int value = Integer.parseInt(str);

            // Check if the integer is non-zero
            return value != 0;
        } catch (NumberFormatException e) {
            // If NumberFormatException is thrown, it's not a valid integer
            return false;
        }
    }

    //load all provided services of doctor
    private void loadServiceList() {
        // On failure, handleError only logs. No names are added and the field gets no adapter, so
        // it shows no suggestions.
        Disposable listDisposable = ApiClient.getInstance ()
                .getAuthService ()
                .getDoctorServiceList (getSharedPref ().getString ("token", null))
                .observeOn (AndroidSchedulers.mainThread ())
                .subscribeOn (Schedulers.io ())
                .subscribe(this::onServiceListLoaded, throwable -> handleError(throwable));
        disposables.add(listDisposable);

    }

    //update total and tax amount
    private void updateAmounts(float unitPrice, float qty, float taxSlab) {
        // Tax is computed per unit, then scaled by quantity. For example, price 200, qty 3 and
        // slab 12 give taxPerUnit 24, tax "72.0", subTotal 600 and total "672.0".
        taxPerUnit = taxSlab / 100 * unitPrice;
        taxField.setText ("" + taxPerUnit * qty);
        subTotal = unitPrice * qty;
        totalWithTaxField.setText(String.valueOf(subTotal + taxPerUnit * qty));
    }

    //Validate text fields
    private boolean validateInputs() {
        // Checks run in order and only the first failure is reported. Quantity rejects only the
        // exact text "0", so "00" passes.
        if (TextUtils.isEmpty(serviceNameField.getText())) {
            serviceNameField.setError("Enter the name of Service");
            return false;
        } else if (TextUtils.isEmpty(priceField.getText())) {
            priceField.setError("Enter price of service");
            return false;
        } else if (unitField.getText().toString().equals("0") || TextUtils.isEmpty(unitField.getText())) {
            Toast.makeText(context, "Enter the quantity", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(gstField.getText())) {
            Toast.makeText(context, "Tax slab is not selected", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(totalWithTaxField.getText())) {
            Toast.makeText(context, "Total amount with tax is not calculated.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(taxField.getText())) {
            Toast.makeText(context, "Tax is not calculated.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    private void handleError(Throwable throwable) throws Exception {
        GlobalFunctions.logThrowableIfAlive (throwable, this);

    }

    // Callback for after bill creation
    // Starts ReviewAndFinalizeBillActivity with the created invoice
    private
    void onBillCreated(DeleteInvoiceItemResponseModel response) throws Exception {

        // Views are touched only if the activity is still alive when the response arrives.
        if (GlobalFunctions.isActivityAlive ((Activity) context)) {
            submitButton.setEnabled(true);
            // createBill calls showProgressDialog before the request, so progressDialog is set by
            // the time this callback runs.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();

            }

            // The review screen gets the patient id, the name, the server's invoice id and a fixed
            // source "review".
            Intent intent = new Intent(this, ReviewAndFinalizeBillActivity.class);
            intent.putExtra(
                    "user_id", patientId
            );
            intent.putExtra(
                    "name", patientName
            );

            intent.putExtra(
                    "invoice_id", response.getData().getInvoice_id()
            );
            intent.putExtra(
                    "source", "review"
            );
            startActivity(intent);
            // Finishing keeps Back from returning to the submitted form.
            finish();
        }

    }

    //Callback on error in bill creation
    private void onBillError(Throwable throwable) throws Exception {
        // The form keeps its lines, so re-enabling the button lets the user retry.
        GlobalFunctions.logThrowableIfAlive (throwable, this);

        if (GlobalFunctions.isActivityAlive ((Activity) context)) {
            submitButton.setEnabled(true);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    //Call back after service list loaded
    private
    void onServiceListLoaded(GetServiceListModel _serviceList) throws Exception {
        if (GlobalFunctions.isActivityAlive ((Activity) context)) {
            // The list is kept even when the status is not "200", but names are added only on
            // "200", so no suggestions appear otherwise.
            serviceList = _serviceList;

            if (_serviceList.getStatus ().equals ("200")) {

                for (int i = 0; i < _serviceList.getData().size(); i++) {
                    // Names are appended, not replaced; this works because the list is loaded
                    // once, from onCreate.
                    serviceNames.add(_serviceList.getData().get(i).getName());
                }

                // With a threshold of 1, suggestions appear after one typed character.
                serviceNameField.setThreshold (1);
                serviceNameAdapter.notifyDataSetChanged();
                serviceNameField.setAdapter(serviceNameAdapter);
            }
        }
    }

    //Show progress dialog while generating final bill
    public void showProgressDialog() {
        // Each call builds a new dialog and overwrites progressDialog, and the callbacks dismiss
        // whichever dialog was built last.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_progress_bar_dialog, null);
        TextView textView = dialogLayout.findViewById(R.id.add_patient_progress_bar_text);
        textView.setText("Generating Bill..");

        builder.setView(dialogLayout);
        progressDialog = builder.create();
        // Only outside touches are blocked; the dialog is still cancelable by default, so Back can
        // dismiss it while the request runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }



}
