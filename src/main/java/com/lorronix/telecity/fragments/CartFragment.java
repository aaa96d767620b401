/*
 * Shows the signed-in user's shopping cart and lets them change quantities, remove items and go to
 * checkout. Each time the fragment resumes with an access token, it asks CartService for the cart
 * list. On success the shared cartList is refilled, the total is recomputed, and a CheckOutAdapter
 * is built whose plus, minus and delete callbacks start update or delete requests; each of those
 * replies refills the same list. All requests run on the io scheduler and deliver on the main
 * thread, with the latest one held in cartSubscription. Without a token the fragment records a
 * screen name and asks the host activity to show login.
 */
package com.lorronix.telecity.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.CheckOutAdapter;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Cart;
import com.lorronix.telecity.models.CartWrapper;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.models.enums.TCode;
import com.lorronix.telecity.services.CartService;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * View fields are filled by ButterKnife.bind in onCreateView, so everything below that touches
 * them expects that call to have run.
 */
public class CartFragment extends BaseFragment {
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.rvCheckOutList)
    RecyclerView rvCheckOutList;
    @BindView(R.id.btnCheckOut)
    Button btnCheckOut;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvPriceLabel)
    TextView tvPriceLabel;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    /**
     * Set only in onAttach, and only when the activity implements the interface. Otherwise it
     * stays null, and the checkout click, the login redirect and calculateTotalPrice would throw.
     * It is cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Created fresh on each cart-list load. The update and delete replies reuse it, which works
     * because their buttons only exist once a list has loaded.
     */
    private CheckOutAdapter checkOutAdapter;
    /**
     * The delete confirmation dialog, kept as a field so that a new one opens only when none is
     * showing.
     */
    Dialog messageOverlay;
    /**
     * Shared with the adapter as the same object, so replies refresh the screen by clearing and
     * refilling this list and then notifying, never by replacing it. Adapter positions index into
     * it.
     */
    List<Cart> cartList = new ArrayList<Cart>();

    /**
     * The cart request last started (list, update or delete), unsubscribed when the fragment
     * detaches, since its reply then has no screen.
     */
    private Subscription cartSubscription;

    public CartFragment() {

    }

    /**
     * Attaches an empty arguments bundle; nothing in this fragment reads arguments.
     */
    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates and binds the layout, wires checkout, sets fonts by language, loads the background,
     * and redirects to login when there is no token. The cart itself loads in onResume, which runs
     * after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        // Must come before any use of the @BindView fields below.
        ButterKnife.bind(this, view);

        // Navigate to checkout screen
        btnCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onCheckOut();
            }
        });

        /*set font style by language*/
        Typeface montserratBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface quicksandBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // Language.my gets Pyidaungsu Bold on all four views. Any other language gets Montserrat
        // Bold on the texts and Quicksand Bold on the button.
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuBold);
            tvPriceLabel.setTypeface(pyidaungsuBold);
            tvPrice.setTypeface(pyidaungsuBold);
            btnCheckOut.setTypeface(pyidaungsuBold);
        } else {
            tvTitle.setTypeface(montserratBold);
            tvPriceLabel.setTypeface(montserratBold);
            tvPrice.setTypeface(montserratBold);
            btnCheckOut.setTypeface(quicksandBold);
        }

        //back ground image
        if (TeleApplication.backgroundImageUrl != null) {
            // The URL is IMAGE_BASE_URL, then the stored image path, then the token as an
            // accessToken query parameter. The Target is also stored in backgroundTarget because
            // Picasso holds targets only weakly, and an unreferenced one could be collected before
            // the bitmap arrives.
            Picasso.get().load(Constant.IMAGE_BASE_URL + TeleApplication.backgroundImageUrl + "?accessToken=" + TeleApplication.accessToken).into(backgroundTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    llMain.setBackground(new BitmapDrawable(llMain.getResources(), bitmap));
                }

                // A failed or pending load leaves llMain's existing background as it is.
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
        TeleApplication tApplication = new TeleApplication();
        // A null or empty token counts as signed out. ScreenName is saved as CheckOut before the
        // host is asked to show login, and onResume removes that key again once a token exists.
        if (TeleApplication.accessToken == null || TeleApplication.accessToken.equals("")) {
            tApplication.saveStringSharedPreference("ScreenName", "CheckOut");
            mListener.onCartLogin();
        }
        return view;
    }

    /**
     * Reloads the whole cart. The list is emptied and a progress dialog is shown before the
     * request; the progress dialog is dismissed on both success and error. The reply is applied
     * only when handleError(result) returns true, so a rejected reply leaves the list empty.
     */
    private void cartList() {
        cartList.clear();
        showProgressDialog();
        // subscribeOn(io) runs the call off the main thread, and observeOn(mainThread) brings the
        // reply back to it, which the view updates below require.
        cartSubscription = ServiceFactory.getService(CartService.class)
                .cartListEnquiry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<CartWrapper>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<CartWrapper> result) {
                        if (handleError(result)) {
                            CartWrapper cartWrapper = result.getResponse();
                            // An out-of-stock code still loads the list; its message is only shown
                            // as an alert first.
                            if (result.getMeta().getCode().equals(TCode.OUT_OF_STOCK.getCode())) {
                                showAlert(result.getMeta().getMessage());
                            }
                            // Appends to the list emptied at the start of this method, so it now
                            // holds just the server's items. The item count passed on comes from
                            // the reply, not from this list's size.
                            cartList.addAll(cartWrapper.getCartList());

                            //total price
                            calculateTotalPrice(cartWrapper.getTotalCartItemCount());

                            /*Delete button for remove from cart*/
                            CheckOutAdapter.customDeleteButtonListener deleteButtonListener = new CheckOutAdapter.customDeleteButtonListener() {
                                @Override
                                public void onDeleteButtonClickListener(int cartId, int position) {
                                    // A delete tap opens the dialog only if none exists or the
                                    // last one is closed, so quick repeated taps do not stack
                                    // dialogs. The cartId argument is not used; the dialog looks
                                    // the item up by position.
                                    if (messageOverlay == null) {
                                        messageBoxOverlay(position);
                                    } else if (!messageOverlay.isShowing()) {
                                        messageBoxOverlay(position);
                                    }
                                }
                            };

                            /*More view button for increase the product quantity */
                            CheckOutAdapter.customMoreViewListener moreViewListener = new CheckOutAdapter.customMoreViewListener() {
                                @Override
                                public void onMoreViewClickListener(int position, int qty) {
                                    // qty is the new quantity the adapter reports, and it is sent
                                    // with the id of the item at that position. The minus button
                                    // below works the same way.
                                    updateCart(cartList.get(position).getId(), qty);
                                }
                            };

                            /*Less view button for decrease the product quantity */
                            CheckOutAdapter.customLessViewListener lessViewListener = new CheckOutAdapter.customLessViewListener() {
                                @Override
                                public void onLessViewClickListener(int position, int qty) {
                                    updateCart(cartList.get(position).getId(), qty);
                                }
                            };

                            //set data to recycler
                            rvCheckOutList.setLayoutManager(new LinearLayoutManager(getActivity()));
                            // Gets cartList itself, along with the language and the three
                            // callbacks above.
                            checkOutAdapter = new CheckOutAdapter(getActivity(), cartList, TeleApplication.language, deleteButtonListener, moreViewListener, lessViewListener);
                            if (rvCheckOutList.getLayoutManager() == null) {
                                rvCheckOutList.setLayoutManager(new LinearLayoutManager(getActivity()));
                            }
                            rvCheckOutList.setAdapter(checkOutAdapter);
                            checkOutAdapter.notifyDataSetChanged();
                            //Disable and enable the check out button
                            if (cartList.size() > 0) {
                                btnCheckOut.setEnabled(true);
                                btnCheckOut.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
                            } else {
                                btnCheckOut.setEnabled(false);
                                btnCheckOut.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
                            }
                        }
                        dismissProgressDialog();
                    }
                });
    }

    //fot total price
    private void calculateTotalPrice(int cartCount) {
        // Sums qty times price over cartList. For example, items (2 x 1500) and (1 x 3000) give
        // 6000, shown as "6000" followed by the R.string.mmk text, and an empty list shows 0.
        // cartCount is passed to the host unchanged.
        int totalPrice = 0;
        for (int index = 0; index <= cartList.size() - 1; index++) {
            int qty = cartList.get(index).getQty();
            int price = cartList.get(index).getPrice();
            totalPrice = totalPrice + (qty * price);
        }
        tvPrice.setText(String.valueOf(totalPrice) + getResources().getString(R.string.mmk));
        mListener.onCartCount(cartCount);
    }

    /*Delete button for remove the product from cart over lay*/
    private void messageBoxOverlay(final int position) {
        // Opens a full-screen, transparent, undimmed confirmation dialog for the item at position.
        // Cancel and the back key close it. Confirm deletes that item on the server and, on
        // success, refills the list from the reply. The item is read from cartList at position
        // only when Confirm is tapped, so position must still index the same item then.
        messageOverlay = new Dialog(getActivity());
        messageOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageOverlay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageOverlay.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        messageOverlay.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        WindowManager.LayoutParams wmlp = messageOverlay.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        wmlp.x = 0;
        wmlp.y = 0;
        messageOverlay.setCancelable(true);
        // setContentView must come before the findViewById calls below, which look up the buttons
        // inside this layout.
        messageOverlay.setContentView(R.layout.message_box_overlay);
        messageOverlay.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        messageOverlay.show();

        Button btnCancel = messageOverlay.findViewById(R.id.btnCancel);
        Button btnConfirm = messageOverlay.findViewById(R.id.btnConfirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageOverlay.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress shows over the dialog, and both the reply and an error close the dialog
                // and the progress.
                showProgressDialog();
                //service for delete item from cart
                cartSubscription = ServiceFactory.getService(com.lorronix.telecity.services.CartService.class)
                        .deleteFromCart(cartList.get(position).getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<WebServiceResult<CartWrapper>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissProgressDialog();
                                messageOverlay.dismiss();
                                showAlert(e.toString());
                            }

                            @Override
                            public void onNext(WebServiceResult<CartWrapper> result) {
                                if (handleError(result)) {
                                    // The server's list after deletion replaces the local one, and
                                    // the checkout button state is recomputed as in cartList().
                                    cartList.clear();
                                    cartList.addAll(result.getResponse().getCartList());
                                    rvCheckOutList.setAdapter(checkOutAdapter);
                                    checkOutAdapter.notifyDataSetChanged();

                                    //total price
                                    calculateTotalPrice(result.getResponse().getTotalCartItemCount());
                                    if (cartList.size() > 0) {
                                        btnCheckOut.setEnabled(true);
                                        btnCheckOut.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
                                    } else {
                                        btnCheckOut.setEnabled(false);
                                        btnCheckOut.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
                                    }
                                }
                                dismissProgressDialog();
                                messageOverlay.dismiss();
                            }
                        });
            }
        });
        messageOverlay.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    messageOverlay.dismiss();
                }
                // Returning true consumes every key while the dialog is shown, not just back.
                return true;
            }
        });
    }

    //for update cart
    private void updateCart(int cartId, int qty) {
        // Sends the new quantity for one cart item; on success the list and total are refilled
        // from the reply. The checkout button state is not changed here.
        showProgressDialog();
        cartSubscription = ServiceFactory.getService(CartService.class)
                .updateCart(cartId, qty)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<CartWrapper>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<CartWrapper> result) {
                        if (handleError(result)) {
                            cartList.clear();
                            cartList.addAll(result.getResponse().getCartList());
                            rvCheckOutList.setAdapter(checkOutAdapter);
                            checkOutAdapter.notifyDataSetChanged();
                            //total price
                            calculateTotalPrice(result.getResponse().getTotalCartItemCount());
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Runs on every return to the screen, so the cart reloads each time. With a token present it
     * also removes the ScreenName key saved by onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        TeleApplication tApplication = new TeleApplication();
        if (TeleApplication.accessToken != null && !TeleApplication.accessToken.equalsIgnoreCase("")) {
            tApplication.clearSharedPreference("ScreenName");
            cartList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface leaves mListener null.
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, and the reply still awaited is dropped, as it has no screen.
        mListener = null;
        if (cartSubscription != null) {
            cartSubscription.unsubscribe();
        }
    }

    /**
     * onCheckOut fires from the checkout button, and onCartLogin when no token is set. onCartCount
     * receives the server's item count after each load, update or delete.
     */
    public interface OnFragmentInteractionListener {
        void onCheckOut();

        void onCartLogin();

        void onCartCount(int cartCount);
    }
}
