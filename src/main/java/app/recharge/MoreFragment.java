/*
 * Builds a grid of menu tiles for the signed-in user and sends each tap to another screen, or to a
 * server logout. onCreate creates the session helper and points callback at this fragment.
 * onCreateView inflates the layout, shows the session news in a scrolling line, looks up the views
 * and calls populateGrid. populateGrid takes its tiles from buildMenuItems, which picks them from
 * the session's role string and its flag strings; each tile carries a short code that the click
 * listener maps to a target screen. The logout tile calls requestData, whose reply comes back to
 * onResult, where the login data is reset and the login screen is opened.
 */
package app.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.appeasylinkwallet.R;
import com.appeasylinkwallet.activity.AccountFillsActivity;
import com.appeasylinkwallet.activity.BankDetailsActivity;
import com.appeasylinkwallet.activity.CommActivity;
import com.appeasylinkwallet.activity.CreateUsersActivity;
import com.appeasylinkwallet.activity.CreditAndDebitActivity;
import com.appeasylinkwallet.activity.DMRAccountFillsActivity;
import com.appeasylinkwallet.activity.DMRHistoryActivity;
import com.appeasylinkwallet.activity.DownActivity;
import com.appeasylinkwallet.activity.DownlineOutActivity;
import com.appeasylinkwallet.activity.HistoryActivity;
import com.appeasylinkwallet.activity.LoginActivity;
import com.appeasylinkwallet.activity.OutActivity;
import com.appeasylinkwallet.activity.PaymentRequestActivity;
import com.appeasylinkwallet.activity.ReportActivity;
import com.appeasylinkwallet.activity.UserListActivity;
import com.appeasylinkwallet.activity.UserPaymentRequestActivity;

import api.ResponseListener;
import androidx.appcompat.app.AppCompatDelegate;
import data.AppConstants;
import data.AppDatabase;
import data.ConnectivityHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import log.ErrorLogger;
import model.MenuItem;
import app.network.StatusCheckLoader;
import prefs.ApiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import widget.MenuGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings-style grid screen whose tiles depend on the user role and feature flags held in
 * session; logout is a server round trip answered in onResult.
 */
public class MoreFragment extends Fragment implements View.OnClickListener,ResponseListener {
    /**
     * Class simple name, written to ErrorLogger before each logged exception so the log entry
     * shows where it came from.
     */
    public static final String TAG = MoreFragment.class.getSimpleName();

    /**
     * Receiver for StatusCheckLoader replies. onCreate sets it to this fragment, so requestData
     * only reaches onResult after onCreate has run.
     */
    public ResponseListener callback;
    /**
     * Session store that supplies the role, feature flags, credentials, URLs and news, and that
     * onResult writes on logout. It is created in onCreate, so every method that reads it needs
     * onCreate to have run first.
     */
    public ApiHelper session;
    public AppDatabase localDb;
    /**
     * Inflated layout, kept so that populateGrid can reach the panel container by id when there
     * are no tiles.
     */
    public View rootView;
    /**
     * Set by populateGrid. The click listener reads tiles from it by position, so it must be the
     * adapter the grid is currently showing.
     */
    public MenuGridAdapter adapter;
    /**
     * Passed unchanged to MenuGridAdapter; nothing in this class assigns it after construction.
     */
    public String category = "";
    /**
     * Both are looked up in onCreateView. buildMenuItems writes to panelText for four of the five
     * roles, so panelText must be found before populateGrid runs.
     */
    public TextView panelText,marqueeText;
    public GridView gridView;
    public RecyclerView recyclerView;

    static {
        // Runs once, when the class is loaded and before any instance exists, so AppCompat can
        // load vector drawables from resources by the time this fragment inflates its views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public MoreFragment() {
        // Required empty public constructor
    }

    public static MoreFragment newInstance() {
        // Takes no arguments and sets no Bundle; everything the screen shows comes from the
        // session.
        return new MoreFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the stored username and password to the logout endpoint; the result arrives in
     * onResult through callback, which onCreate sets to this fragment. When offline, only a
     * dialog is shown and session is left unchanged.
     */
    public void requestData() {
        try {
            // The connectivity check comes first, so no request is posted without a connection;
            // the else branch only shows a warning.
            if (ConnectivityHelper.ConnectivityChecker.isOnline(getActivity())) {
                Map<String, String> params = new HashMap<>();

                // The key names also come from session, so the request body uses whatever field
                // names the session holds. Both values are the stored credentials, not anything
                // typed on this screen.
                params.put(session.getUserNameKey(), session.getUserName());
                params.put(session.getPasswordKey(), session.getPassword());

                // The URL joins the base URL, the API path and the logout path constant, and no
                // separator is added here, so any slash must already be part of those strings. The
                // outcome is delivered to callback, which is onResult.
                StatusCheckLoader.getInstance(getActivity()).postRequest(callback, session.getBaseUrl()+session.getApiPath()+AppConstants.LOGOUT, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            // Any exception is logged under TAG and swallowed, so the caller sees no error and the
            // screen stays as it was.
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }
    /**
     * Fills the grid from buildMenuItems and wires the tap handler, or hides the panel container
     * when the role yields no tiles. buildMenuItems is called twice here, once for the size test
     * and once for the adapter. Each call reads the session again and sets panelText again, so
     * both calls see the same tiles only if the session does not change between them.
     */
    public final void populateGrid() {
        try {
            if (buildMenuItems().size() > 0) {
                adapter = new MenuGridAdapter(getActivity(), buildMenuItems(), category);
                gridView.setAdapter(adapter);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped tile is found in the adapter's list by grid position, so a
                        // flag that changes in session after the grid was built does not move it.
                        String action = adapter.getItem(position).getCode();
                        // Codes are the fourth argument of each MenuItem in buildMenuItems. A new
                        // tile needs a matching branch here, or its tap falls to the final else
                        // and is ignored. No tile in buildMenuItems uses codes 6 to 10.
                        if (action.equals("1")) {
                            startActivity(new Intent(getActivity(), CreateUsersActivity.class));
                        } else if (action.equals("2")) {
                            startActivity(new Intent(getActivity(), CreditAndDebitActivity.class));
                        } else if (action.equals("3")) {
                            // Tiles 3, 4 and 5 open the same list screen. Only the user-type
                            // extra, stored under the session's key name, tells that screen which
                            // kind of user to list.
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(session.getUserTypeKey(), "MDealer");
                            startActivity(intent);
                        } else if (action.equals("4")) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(session.getUserTypeKey(), "Dealer");
                            startActivity(intent);
                        } else if (action.equals("5")) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(session.getUserTypeKey(), "Vendor");
                            startActivity(intent);
                        }else if (action.equals("11")) {
                            startActivity(new Intent(getActivity(), HistoryActivity.class));
                        }else if (action.equals("12")) {
                            startActivity(new Intent(getActivity(), DMRHistoryActivity.class));
                        }else if (action.equals("13")) {
                            startActivity(new Intent(getActivity(), DownActivity.class));
                        }else if (action.equals("14")) {
                            startActivity(new Intent(getActivity(), CommActivity.class));
                        }else if (action.equals("15")) {
                            startActivity(new Intent(getActivity(), BankDetailsActivity.class));
                        }else if (action.equals("16")) {
                            startActivity(new Intent(getActivity(), AccountFillsActivity.class));
                        }else if (action.equals("17")) {
                            startActivity(new Intent(getActivity(), DMRAccountFillsActivity.class));
                        }else if (action.equals("18")) {
                            startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                        }else if (action.equals("19")) {
                            startActivity(new Intent(getActivity(), UserPaymentRequestActivity.class));
                        }else if (action.equals("20")) {
                            // logout goes through the server, no screen transition here
                            requestData();
                            // Returning here skips the slide transition below, because no activity
                            // was started.
                            return;
                        }else if (action.equals("21")) {
                            startActivity(new Intent(getActivity(), OutActivity.class));
                        }else if (action.equals("22")) {
                            startActivity(new Intent(getActivity(), DownlineOutActivity.class));

                        } else {
                            // An unknown code leaves without starting anything and without running
                            // the transition.
                            return;
                        }
                        // Reached only by branches that called startActivity, right after that
                        // call, which is the point where overridePendingTransition applies the
                        // given enter and exit animations.
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    }
                });
            } else {
                // Example: a role string that matches none of the five branches, or an exception
                // before the first tile is added, gives an empty list, so the whole panel
                // container is hidden instead of showing an empty grid.
                rootView.findViewById(R.id.panelliner).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // A failure while building or wiring leaves the grid without an adapter or listener;
            // it is only logged.
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Builds the tile list for the session role by comparing the role against five exact strings
     * in order; a role that matches none returns an empty list. A flag counts as on only when it
     * equals the exact string "true", so "TRUE" or "1" hides its tile. Any exception stops the
     * build, is logged, and returns the tiles added so far. SDealer, MDealer and Dealer also set
     * panelText, and Vendor hides it, so panelText must already be set when this runs.
     */
    public List<MenuItem> buildMenuItems(){
        List<MenuItem> listMenuItem = new ArrayList<>();
        try{

            // Example: with the DMR flag "true" and the payment-request flag set to anything else,
            // this branch gives History 11, DMR History 12, Bank Details 15, Account Fills 16, DMR
            // Account Fills 17 and Logout 20, six tiles in all. Tapping the sixth tile (position
            // 5) calls requestData. This role leaves panelText untouched.
            if(session.getUserRole().equals("API Member")){
                listMenuItem.add(new MenuItem(0, R.drawable.ic_hours_new, AppConstants.TITLE_HISTORY, "11"));
                if(session.getDmrEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_money_new, AppConstants.TITLE_DMR_HISTORY, "12"));
                }

                listMenuItem.add(new MenuItem(0, R.drawable.ic_bank_new, AppConstants.TITLE_BANK_DETAILS, "15"));
                listMenuItem.add(new MenuItem(0, R.drawable.ic_account_fill, AppConstants.TITLE_ACCOUNT_FILLS, "16"));
                if(session.getDmrEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_account_fill, AppConstants.TITLE_DMR_ACCOUNT_FILLS, "17"));
                }
                if(session.getPaymentRequestEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_payment_req, AppConstants.TITLE_PAYMENT_REQUEST, "18"));
                }

                listMenuItem.add(new MenuItem(0, R.drawable.ic_logout, AppConstants.TITLE_LOGOUT, "20"));

            }

            else if(session.getUserRole().equals("SDealer")){
                // The panel text is set first, so a null panelText throws before any tile is
                // added. That role then gets an empty list, and populateGrid hides the panel.
                panelText.setText(AppConstants.PANEL_SDEALER);
                listMenuItem.add(new MenuItem(0, R.drawable.ic_adduser_new, AppConstants.TITLE_CREATE_USER, "1"));
                // Both outcomes use code 2 and open the same screen. The debit flag only picks the
                // title, and it is read only when the credit-debit flag is on.
                if(session.getCreditDebitEnabled().equals("true")) {
                    if (session.getDebitEnabled().equals("true")) {
                        listMenuItem.add(new MenuItem(1, R.drawable.ic_credit_debit_new, AppConstants.TITLE_CREDIT_DEBIT, "2"));
                    } else {
                        listMenuItem.add(new MenuItem(1, R.drawable.ic_credit_debit_new, AppConstants.TITLE_CREDIT, "2"));
                    }
                }

                listMenuItem.add(new MenuItem(0, R.drawable.ic_commission_new, AppConstants.TITLE_COMMISSION, "14"));
                // Each of the three list tiles has its own flag and uses code 3, 4 or 5, which the
                // click handler maps to the MDealer, Dealer or Vendor list.
                if(session.getMDealerListEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(2, R.drawable.ic_userlist_new, AppConstants.TITLE_MDEALER_LIST, "3"));
                }
                if(session.getDealerListEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(3, R.drawable.ic_userlist_new, AppConstants.TITLE_DEALER_LIST, "4"));
                }

                if(session.getVendorListEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(4, R.drawable.ic_userlist_new, AppConstants.TITLE_VENDOR_LIST, "5"));
                }

                listMenuItem.add(new MenuItem(0, R.drawable.ic_hours_new, AppConstants.TITLE_HISTORY, "11"));
                if(session.getDmrEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_money_new, AppConstants.TITLE_DMR_HISTORY, "12"));
                }

                listMenuItem.add(new MenuItem(0, R.drawable.ic_downline_new, AppConstants.TITLE_DOWNLINE, "13"));

                // One flag adds two tiles together: own outstanding (21) and downline outstanding
                // (22).
                if(session.getOutstandingEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_outstanding, AppConstants.TITLE_OUTSTANDING, "21"));
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_laptop, AppConstants.TITLE_DOWNLINE_OUTSTANDING, "22"));
                }

                listMenuItem.add(new MenuItem(0, R.drawable.ic_bank_new, AppConstants.TITLE_BANK_DETAILS, "15"));
                listMenuItem.add(new MenuItem(0, R.drawable.ic_account_fill, AppConstants.TITLE_ACCOUNT_FILLS, "16"));
                if(session.getDmrEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_account_fill, AppConstants.TITLE_DMR_ACCOUNT_FILLS, "17"));
                }
                if(session.getPaymentRequestEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_payment_req, AppConstants.TITLE_PAYMENT_REQUEST, "18"));
                }
                if(session.getUserPaymentRequestEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_user_request_new, AppConstants.TITLE_USER_PAYMENT_REQUEST, "19"));
                }
                // Example: with every flag "true" this role gets 17 tiles, with codes 1, 2, 14, 3,
                // 4, 5, 11, 12, 13, 21, 22, 15, 16, 17, 18, 19, 20. With every flag off it gets 7
                // tiles: 1, 14, 11, 13, 15, 16, 20. Every role branch ends with Logout.
                listMenuItem.add(new MenuItem(0, R.drawable.ic_logout, AppConstants.TITLE_LOGOUT, "20"));

            }

            else if(session.getUserRole().equals("MDealer")){
                // Uses the same set of tiles as SDealer in a different order: the list tiles come
                // before Commission and Bank Details. Grid position follows insertion order, so
                // reordering the adds moves tiles on screen without changing what each tile opens.
                panelText.setText(AppConstants.PANEL_MDEALER);
                listMenuItem.add(new MenuItem(0, R.drawable.ic_adduser_new, AppConstants.TITLE_CREATE_USER, "1"));
                if(session.getCreditDebitEnabled().equals("true")) {
                    if (session.getDebitEnabled().equals("true")) {
                        listMenuItem.add(new MenuItem(1, R.drawable.ic_credit_debit_new, AppConstants.TITLE_CREDIT_DEBIT, "2"));
                    } else {
                        listMenuItem.add(new MenuItem(1, R.drawable.ic_credit_debit_new, AppConstants.TITLE_CREDIT, "2"));
                    }
                }
                if(session.getMDealerListEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(2, R.drawable.ic_userlist_new, AppConstants.TITLE_MDEALER_LIST, "3"));
                }
                if(session.getDealerListEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(3, R.drawable.ic_userlist_new, AppConstants.TITLE_DEALER_LIST, "4"));
                }
                if(session.getVendorListEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(4, R.drawable.ic_userlist_new, AppConstants.TITLE_VENDOR_LIST, "5"));
                }
                listMenuItem.add(new MenuItem(0, R.drawable.ic_commission_new, AppConstants.TITLE_COMMISSION, "14"));
                listMenuItem.add(new MenuItem(0, R.drawable.ic_bank_new, AppConstants.TITLE_BANK_DETAILS, "15"));

                listMenuItem.add(new MenuItem(0, R.drawable.ic_hours_new, AppConstants.TITLE_HISTORY, "11"));
                if(session.getDmrEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_money_new, AppConstants.TITLE_DMR_HISTORY, "12"));
                }

                listMenuItem.add(new MenuItem(0, R.drawable.ic_downline_new, AppConstants.TITLE_DOWNLINE, "13"));

                if(session.getOutstandingEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_outstanding, AppConstants.TITLE_OUTSTANDING, "21"));
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_laptop, AppConstants.TITLE_DOWNLINE_OUTSTANDING, "22"));
                }
                listMenuItem.add(new MenuItem(0, R.drawable.ic_account_fill, AppConstants.TITLE_ACCOUNT_FILLS, "16"));
                if(session.getDmrEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_account_fill, AppConstants.TITLE_DMR_ACCOUNT_FILLS, "17"));
                }
                if(session.getPaymentRequestEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_payment_req, AppConstants.TITLE_PAYMENT_REQUEST, "18"));
                }
                if(session.getUserPaymentRequestEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_user_request_new, AppConstants.TITLE_USER_PAYMENT_REQUEST, "19"));
                }
                listMenuItem.add(new MenuItem(0, R.drawable.ic_logout, AppConstants.TITLE_LOGOUT, "20"));

            }
            else if(session.getUserRole().equals("Dealer")){
                // Uses the same set again, with Commission and Bank Details placed after the
                // outstanding tiles.
                panelText.setText(AppConstants.PANEL_DEALER);
                listMenuItem.add(new MenuItem(0, R.drawable.ic_adduser_new, AppConstants.TITLE_CREATE_USER, "1"));
                if(session.getCreditDebitEnabled().equals("true")) {
                    if (session.getDebitEnabled().equals("true")) {
                        listMenuItem.add(new MenuItem(1, R.drawable.ic_credit_debit_new, AppConstants.TITLE_CREDIT_DEBIT, "2"));
                    } else {
                        listMenuItem.add(new MenuItem(1, R.drawable.ic_credit_debit_new, AppConstants.TITLE_CREDIT, "2"));
                    }
                }
                if(session.getMDealerListEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(2, R.drawable.ic_userlist_new, AppConstants.TITLE_MDEALER_LIST, "3"));
                }
                if(session.getDealerListEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(3, R.drawable.ic_userlist_new, AppConstants.TITLE_DEALER_LIST, "4"));
                }
                if(session.getVendorListEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(4, R.drawable.ic_userlist_new, AppConstants.TITLE_VENDOR_LIST, "5"));
                }
                listMenuItem.add(new MenuItem(0, R.drawable.ic_hours_new, AppConstants.TITLE_HISTORY, "11"));
                if(session.getDmrEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_money_new, AppConstants.TITLE_DMR_HISTORY, "12"));
                }
                listMenuItem.add(new MenuItem(0, R.drawable.ic_downline_new, AppConstants.TITLE_DOWNLINE, "13"));

                if(session.getOutstandingEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_outstanding, AppConstants.TITLE_OUTSTANDING, "21"));
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_laptop, AppConstants.TITLE_DOWNLINE_OUTSTANDING, "22"));
                }
                listMenuItem.add(new MenuItem(0, R.drawable.ic_commission_new, AppConstants.TITLE_COMMISSION, "14"));
                listMenuItem.add(new MenuItem(0, R.drawable.ic_bank_new, AppConstants.TITLE_BANK_DETAILS, "15"));
                listMenuItem.add(new MenuItem(0, R.drawable.ic_account_fill, AppConstants.TITLE_ACCOUNT_FILLS, "16"));
                if(session.getDmrEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_account_fill, AppConstants.TITLE_DMR_ACCOUNT_FILLS, "17"));
                }
                if(session.getPaymentRequestEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_payment_req, AppConstants.TITLE_PAYMENT_REQUEST, "18"));
                }
                if(session.getUserPaymentRequestEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_user_request_new, AppConstants.TITLE_USER_PAYMENT_REQUEST, "19"));
                }
                listMenuItem.add(new MenuItem(0, R.drawable.ic_logout, AppConstants.TITLE_LOGOUT, "20"));

            }
            else if(session.getUserRole().equals("Vendor")){
                // Vendor hides the panel text and gets no create-user, credit, list, downline or
                // user-payment-request tiles. Here the outstanding flag adds only code 21, not 22.
                // Example: every flag "true" gives nine tiles: 11, 12, 14, 21, 15, 16, 17, 18, 20.
                panelText.setText("");
                panelText.setVisibility(View.GONE);
                listMenuItem.add(new MenuItem(0, R.drawable.ic_hours_new, AppConstants.TITLE_HISTORY, "11"));
                if(session.getDmrEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_money_new, AppConstants.TITLE_DMR_HISTORY, "12"));
                }
                listMenuItem.add(new MenuItem(0, R.drawable.ic_commission_new, AppConstants.TITLE_COMMISSION, "14"));
                if(session.getOutstandingEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_outstanding, AppConstants.TITLE_OUTSTANDING, "21"));
                }
                listMenuItem.add(new MenuItem(0, R.drawable.ic_bank_new, AppConstants.TITLE_BANK_DETAILS, "15"));
                listMenuItem.add(new MenuItem(0, R.drawable.ic_account_fill, AppConstants.TITLE_ACCOUNT_FILLS, "16"));
                if(session.getDmrEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_account_fill, AppConstants.TITLE_DMR_ACCOUNT_FILLS, "17"));
                }
                if(session.getPaymentRequestEnabled().equals("true")) {
                    listMenuItem.add(new MenuItem(0, R.drawable.ic_payment_req, AppConstants.TITLE_PAYMENT_REQUEST, "18"));
                }
                listMenuItem.add(new MenuItem(0, R.drawable.ic_logout, AppConstants.TITLE_LOGOUT, "20"));

            }
        }catch (Exception ex){
            // Returns the partial list built so far. An exception from the first role read gives
            // an empty list.
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
        }
        return listMenuItem;
    }

    @Override
    public void onClick(View v) {
        try {

            // Only the view with id fab is handled, and onCreateView registers this listener on
            // that view alone.
            if (v.getId() == R.id.fab) {
                try {
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ErrorLogger.getInstance().log(TAG);
                    ErrorLogger.getInstance().logException(ex);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
        }

    }

    @Override
    public void onResult(String resp, String message) {
        try {
            // resp is compared case-sensitively against three status words. A null resp makes
            // equals throw; the exception is caught and logged, and nothing is shown.
            if (resp.equals("LOGOUT")) {

                // Login data is reset before the login screen starts, so that screen sees the
                // logged-out state. LOGOUT and FAILED take the same steps, except that only LOGOUT
                // shows the server message in a toast.
                session.setLoginData(AppConstants.LOGOUT, AppConstants.DEFAULT_VALUE,AppConstants.DEFAULT_VALUE);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // finish closes the hosting activity, so Back from the login screen does not
                // return to it.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            }else if (resp.equals("FAILED")) {
                session.setLoginData(AppConstants.LOGOUT, AppConstants.DEFAULT_VALUE,AppConstants.DEFAULT_VALUE);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
            else if (resp.equals("ERROR")) {
                // ERROR shows the server's own message. Any other status word falls to the generic
                // server-error text below. Neither branch changes the session, so the user stays
                // logged in.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and again in onCreateView, so the soft keyboard stays
        // hidden whenever this screen is shown. getActivity is already available here because
        // onAttach runs before onCreate.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // session and callback must be ready before onCreateView runs. onCreateView reads the news
        // from session, and through populateGrid it also reads the role and flags.
        session = new ApiHelper(getActivity());
        localDb = new AppDatabase(getActivity());
        callback = this;
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide instance; the guard keeps it from being set up again each
        // time this fragment is created.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_mores, container, false);
        marqueeText = rootView.findViewById(R.id.marqueetext);
        // News is shown only when it is longer than one character; a shorter value hides the line.
        // Html.fromHtml renders any markup in the stored text.
        if (session.getNews().length() > 1) {
            marqueeText.setText(Html.fromHtml(session.getNews()));
            marqueeText.setSingleLine(true);
            // Single-line mode plus the selected state are what let a marquee-ellipsized TextView
            // scroll.
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }
        // panelText and gridView must both be found before populateGrid, which writes to both.
        panelText = rootView.findViewById(R.id.panel);
        gridView = rootView.findViewById(R.id.gridview);
        recyclerView=rootView.findViewById(R.id.recycler_view);
        populateGrid();
        // Registered after the grid is filled. A tap on fab goes to onClick, which opens the
        // report screen.
        rootView.findViewById(R.id.fab).setOnClickListener(this);
        return rootView;
    }

}
