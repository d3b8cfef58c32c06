/*
 * Shows a home screen of service tiles under a scrolling news line, and routes taps on those tiles
 * to other screens. onCreate creates the prefs and database helpers and sets up the image loader.
 * onCreateView inflates the layout, fills the news line from prefs and then calls setupGrid, which
 * needs both prefs and gridView to be set already. setupGrid takes the tile list from buildItems,
 * which filters it by string flags read from prefs. It gives the list to MenuGridAdapter and
 * installs a click listener that maps each tile's code to an activity launch, a toast or nothing.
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
import com.appeasylinkwallet.activity.JioBookingActivity;
import com.appeasylinkwallet.activity.OperatorsActivity;
import com.appeasylinkwallet.activity.PancardActivity;
import com.appeasylinkwallet.activity.ScanPayActivity;
import com.appeasylinkwallet.eko.activity.MoneyEkoActivity;
import com.appeasylinkwallet.ipaydmr.activity.MoneyIPayActivity;
import com.appeasylinkwallet.rbldmr.activity.MoneyRBLActivity;
import com.appeasylinkwallet.spdmr.sptransfer.MoneySPaisaActivity;
import com.appeasylinkwallet.usingupi.activity.UsingUPIActivity;

import androidx.appcompat.app.AppCompatDelegate;

import data.AppConstants;
import data.AppDatabase;

import log.ErrorLogger;

import model.MenuItem;

import prefs.ApiHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import widget.MenuGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class RechargeFragment extends Fragment implements View.OnClickListener {

    static {
        // Runs once when the class loads, before any instance exists, and switches on vector
        // drawable loading from resources for the whole process, which the tile icons may rely on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    /**
     * Returns a fragment with no arguments; everything it shows is read from prefs in onCreate and
     * onCreateView.
     */
    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    public static final String TAG = RechargeFragment.class.getSimpleName();

    public View rootView;
    public MenuGridAdapter adapter;
    public GridView gridView;
    public TextView marqueeText;

    /**
     * Passed unchanged to the MenuGridAdapter constructor; this is its only use here.
     */
    public String operatorType = "OP";

    /**
     * Null until onCreate runs, so buildItems and onCreateView, which both read it, must run after
     * onCreate.
     */
    public ApiHelper prefs;

    public AppDatabase dbHelper;

    public RecyclerView recyclerView;

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Calls buildItems up to three times, and each call reads prefs again and builds a new list.
     * The adapter and its click handler use the list from the second call. That list is empty only
     * when an exception stops buildItems before its first add, because later entries are added
     * without a flag check.
     */
    public final void setupGrid() {
        try {
            if (buildItems().size() > 0) {
                adapter = new MenuGridAdapter(getActivity(), buildItems(), operatorType);
                // The adapter is set before the listener, and the listener looks up codes through
                // this same adapter.
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                        // The position indexes the adapter's list, the tiles as shown, even when
                        // the enabled flags in prefs have changed since the grid was set up.
                        String item = adapter.getItem(position).getCode();
                        // Cases that break must assign intent, because the shared tail below
                        // dereferences it. Cases that start their own activity return early, so
                        // those screens get no EXTRA_TYPE.
                        Intent intent = null;
                        String flag = "";
                        switch (item) {
                            // Codes 1 to 10 and 17 all open OperatorsActivity. Only the title
                            // string and the type flag differ, so that screen tells the services
                            // apart by EXTRA_TYPE. For example, code "5" gives TITLE_DTH_HOME with
                            // TYPE_DTH.
                            case "1":
                                intent = new Intent(getActivity(), OperatorsActivity.class);
                                intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MOBILE_HOME));
                                flag = AppConstants.TYPE_PREPAID;
                                break;
                            case "2":
                                intent = new Intent(getActivity(), OperatorsActivity.class);
                                intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                                flag = AppConstants.TYPE_POSTPAID;
                                break;
                            case "3":
                                intent = new Intent(getActivity(), OperatorsActivity.class);
                                intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                                flag = AppConstants.TYPE_LANDLINE;
                                break;
                            case "4":
                                intent = new Intent(getActivity(), OperatorsActivity.class);
                                intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                                flag = AppConstants.TYPE_DATACARD;
                                break;
                            case "5":
                                intent = new Intent(getActivity(), OperatorsActivity.class);
                                intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_HOME));
                                flag = AppConstants.TYPE_DTH;
                                break;
                            case "6":
                                intent = new Intent(getActivity(), OperatorsActivity.class);
                                intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                                flag = AppConstants.TYPE_ELECTRICITY;
                                break;
                            case "7":
                                intent = new Intent(getActivity(), OperatorsActivity.class);
                                intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                                flag = AppConstants.TYPE_GAS;
                                break;
                            case "8":
                                intent = new Intent(getActivity(), OperatorsActivity.class);
                                intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                                flag = AppConstants.TYPE_DTH_CONNECTION;
                                break;
                            case "9":
                                intent = new Intent(getActivity(), OperatorsActivity.class);
                                intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                                flag = AppConstants.TYPE_INSURANCE;
                                break;
                            case "10":
                                intent = new Intent(getActivity(), OperatorsActivity.class);
                                intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                                flag = AppConstants.TYPE_WATER;
                                break;
                            case "11":
                                // PAN card, Jio, scan-and-pay and UPI tiles launch without extras,
                                // apply the same slide transition and return before the shared
                                // tail.
                                intent = new Intent(getActivity(), PancardActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                return;

                            case "12":
                                // Code 12 is the bus tile built under getBusEnabled, so enabling
                                // that flag shows a tile that only toasts.
                                Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                                return;
                            case "13":
                                intent = new Intent(getActivity(), JioBookingActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                return;
                            case "14":
                            // Codes 14, 15 and 16 are the ATM, shopping and train tiles, which
                            // buildItems always adds, so these three always toast.
                            case "15":
                            case "16":
                                Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                                return;
                            case "17":
                                intent = new Intent(getActivity(), OperatorsActivity.class);
                                intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                                flag = AppConstants.TYPE_BROADBAND;
                                break;
                            case "20":
                                intent = new Intent(getActivity(), ScanPayActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                return;
                            case "21":
                                intent = new Intent(getActivity(), UsingUPIActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                return;
                            case "51":
                                // The four money-transfer codes, 51 to 54, each open their own
                                // activity and get no title extra. Each still gets TYPE_PREPAID as
                                // its EXTRA_TYPE.
                                intent = new Intent(getActivity(), MoneySPaisaActivity.class);
                                flag = AppConstants.TYPE_PREPAID;
                                break;
                            case "52":
                                intent = new Intent(getActivity(), MoneyEkoActivity.class);
                                flag = AppConstants.TYPE_PREPAID;
                                break;
                            case "53":
                                intent = new Intent(getActivity(), MoneyRBLActivity.class);
                                flag = AppConstants.TYPE_PREPAID;
                                break;
                            case "54":
                                intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                flag = AppConstants.TYPE_PREPAID;
                                break;
                            default:
                                // Filler cells and unknown codes open nothing
                                return;
                        }
                        // Shared tail for every case that breaks: attach the flag, start the
                        // activity and apply the slide animation.
                        intent.putExtra(AppConstants.EXTRA_TYPE, flag);
                        getActivity().startActivity(intent);
                        // overridePendingTransition must follow startActivity to affect this
                        // launch; calling it first would animate nothing.
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });
            } else
                rootView.findViewById(R.id.liner).setVisibility(View.GONE);

            // getEmptyItems always returns an empty list, so only a third buildItems call decides
            // the background. It is the translucent colour when tiles exist and the no_records
            // drawable otherwise.
            if (buildItems().size() > 0 || getEmptyItems().size() > 0)
                rootView.findViewById(R.id.coordinator).setBackgroundResource(R.color.black_semi_transparent_10);
            else
                rootView.findViewById(R.id.coordinator).setBackgroundResource(R.drawable.no_records);
        } catch (Exception e) {
            // Any exception in setup is printed, logged under TAG and swallowed. The grid may then
            // be left without an adapter or listener, but onCreateView still returns the view.
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Returns a new empty list on every call; its only caller is the background check in
     * setupGrid.
     */
    public List<MenuItem> getEmptyItems() {
        final List<MenuItem> items = new ArrayList<>();
        return items;
    }

    /**
     * The order of the adds is the order of the tiles; datacard (4) is added before landline (3).
     * Five tiles and four fillers are added without a check, so at least nine items come back when
     * nothing throws. For example, with only prepaid and DTH enabled, the result is scan pay,
     * prepaid, DTH, broadband, train, ATM, shopping and four fillers, eleven in all.
     */
    public List<MenuItem> buildItems() {
        final List<MenuItem> items = new ArrayList<>();
        try {
            // Each flag must equal exactly the string "true" to show its tile. Any other value
            // hides the tile. A null from a getter throws at equals; the catch then keeps the
            // tiles added so far and skips the rest.
            if (prefs.getUpiEnabled().equals("true"))
                items.add(new MenuItem(21L, R.drawable.ic_rupees, getResources().getString(R.string.using_upi), "21"));
            // Scan-and-pay is added without a flag check, so its tile shows even when every prefs
            // flag is off.
            items.add(new MenuItem(20L, R.drawable.qr_code_pay, AppConstants.LABEL_SCAN_PAY, "20"));
            if (prefs.getPrepaidEnabled().equals("true"))
                items.add(new MenuItem(1L, R.drawable.ic_prepaid, AppConstants.LABEL_PREPAID, "1"));
            if (prefs.getPostpaidEnabled().equals("true"))
                items.add(new MenuItem(2L, R.drawable.ic_postpaid, AppConstants.LABEL_POSTPAID, "2"));
            if (prefs.getDatacardEnabled().equals("true"))
                items.add(new MenuItem(4L, R.drawable.ic_datacard_icon, AppConstants.LABEL_DATACARD, "4"));
            if (prefs.getLandlineEnabled().equals("true"))
                items.add(new MenuItem(3L, R.drawable.ic_telephone, AppConstants.LABEL_LANDLINE, "3"));
            if (prefs.getDthEnabled().equals("true"))
                items.add(new MenuItem(5L, R.drawable.ic_dishtv, AppConstants.LABEL_DTH, "5"));
            if (prefs.getElectricityEnabled().equals("true"))
                items.add(new MenuItem(6L, R.drawable.ic_elect, AppConstants.LABEL_ELECTRICITY, "6"));
            if (prefs.getGasEnabled().equals("true"))
                items.add(new MenuItem(7L, R.drawable.ic_gas_icon, AppConstants.LABEL_GAS, "7"));
            items.add(new MenuItem(17L, R.drawable.ic_router, AppConstants.LABEL_BROADBAND, "17"));
            if (prefs.getDthConnectionEnabled().equals("true"))
                items.add(new MenuItem(8L, R.drawable.ic_dish_conn, AppConstants.LABEL_DTH_CONNECTION, "8"));
            if (prefs.getInsuranceEnabled().equals("true"))
                items.add(new MenuItem(9L, R.drawable.ic_umbrella, AppConstants.LABEL_INSURANCE, "9"));
            if (prefs.getWaterEnabled().equals("true"))
                items.add(new MenuItem(10L, R.drawable.ic_water, AppConstants.LABEL_WATER, "10"));
            if (prefs.getPancardEnabled().equals("true"))
                items.add(new MenuItem(11L, R.drawable.ic_pancard, AppConstants.LABEL_PANCARD, "11"));
            if (prefs.getBusEnabled().equals("true"))
                items.add(new MenuItem(12L, R.drawable.ic_bus, AppConstants.LABEL_BUS, "12"));
            items.add(new MenuItem(16L, R.drawable.ic_train, AppConstants.LABEL_TRAIN, "16"));
            if (prefs.getJioEnabled().equals("true"))
                items.add(new MenuItem(13L, R.drawable.jio_logo, AppConstants.LABEL_JIO, "13"));
            items.add(new MenuItem(14L, R.drawable.ic_atm, AppConstants.LABEL_ATM, "14"));
            items.add(new MenuItem(15L, R.drawable.ic_cart, AppConstants.LABEL_SHOPPING, "15"));
            if (prefs.getSPaisaEnabled().equals("true"))
                items.add(new MenuItem(51L, R.drawable.ic_money_one, prefs.getSPaisaName(), "51"));
            if (prefs.getEkoEnabled().equals("true"))
                items.add(new MenuItem(52L, R.drawable.ic_money_two, prefs.getEkoName(), "52"));
            if (prefs.getRblEnabled().equals("true"))
                items.add(new MenuItem(53L, R.drawable.ic_money_three, prefs.getRblName(), "53"));
            if (prefs.getIPayEnabled().equals("true"))
                items.add(new MenuItem(54L, R.drawable.ic_money_four, prefs.getIPayName(), "54"));

            // Transparent filler cells
            items.add(new MenuItem(1001L, R.drawable.ic_transparent, "", "1001"));
            // All four fillers share id 1001 and code "1001". They count toward the list size, so
            // the list cannot be empty once this point is reached.
            items.add(new MenuItem(1001L, R.drawable.ic_transparent, "", "1001"));
            items.add(new MenuItem(1001L, R.drawable.ic_transparent, "", "1001"));
            items.add(new MenuItem(1001L, R.drawable.ic_transparent, "", "1001"));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }

        // When an exception occurred, this is the partial list built before it, not null.
        return items;
    }

    /**
     * Tile taps go through the grid's item listener set in setupGrid; this view-level callback has
     * an empty body.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and again in onCreateView, and it needs getActivity() to be
        // non-null, which holds once the fragment is attached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        // Both helpers are built from the hosting activity. prefs must exist before onCreateView,
        // which reads the news text and, through setupGrid, every tile flag.
        prefs = new ApiHelper(getActivity());
        dbHelper = new AppDatabase(getActivity());

        // The ImageLoader is shared across instances. Only the first fragment that finds it
        // uninitialised sets it up.
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The isInited check skips a second init, so a later fragment never replaces the
        // configuration already in place.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_recharges, container, false);
        marqueeText = rootView.findViewById(R.id.marqueetext);
        // Text of length 0 or 1 hides the news line, so a single stray character never shows.
        // Longer text is parsed as HTML. Single-line mode and the selected state are what let a
        // marquee ellipsize scroll.
        if (prefs.getNews().length() > 1) {
            marqueeText.setText(Html.fromHtml(prefs.getNews()));
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else
            marqueeText.setVisibility(View.GONE);
        // gridView and rootView must both be set before setupGrid runs, since it uses both.
        gridView = rootView.findViewById(R.id.gridview);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        setupGrid();

        // The floating button in the shared layout is hidden on every creation of this view.
        rootView.findViewById(R.id.fab).setVisibility(View.GONE);
        return rootView;
    }
}
