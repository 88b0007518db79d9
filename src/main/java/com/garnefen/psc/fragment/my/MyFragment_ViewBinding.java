/*
 * Binds a MyFragment to its inflated layout using ButterKnife. The constructor looks up fourteen
 * views in source by resource id, stores each in a field of the fragment, and points ten of them
 * at the fragment's single onViewClicked(View) handler. Those ten clicked views are also kept in
 * this object's own fields, so unbind can detach their listeners after the fragment's fields are
 * cleared. The constructor runs once per binding, and unbind may run once; a second unbind throws.
 */
package com.garnefen.psc.fragment.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.garnefen.psc.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Implements ButterKnife's Unbinder, whose single unbind method undoes what the constructor set
 * up.
 */
public class MyFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, and that null is what makes a second unbind throw
   * instead of clearing twice.
   */
  public MyFragment target;

  /**
   * Each view field below keeps one clicked view so unbind can remove its listener; the fragment's
   * own field for that view is nulled first, so it cannot be used for this.
   */
  public View viewPersonToolBar;

  public View viewOrderTextView;

  public View viewMsgTextView;

  public View viewMonitorTextView;

  public View viewColTextView;

  public View viewTextVip;

  public View viewTextLogin;

  public View viewTextView5;

  public View viewTextPrerogative;

  public View viewImageUser;

  /**
   * Each findRequiredView or findRequiredViewAsType call throws, with the quoted description in
   * its message, when the id is missing from source, and castView does likewise when the view is
   * not of the given class; binding then stops partway, with only the earlier fields set.
   */
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // Reused scratch reference: each clickable view is found untyped, cast into the fragment's
    // field, saved for unbind, then given its listener, always in that order.
    View view;
    view =
        Utils.findRequiredView(source, R.id.personToolBar, "field 'personToolBar' and method 'onViewClicked'");
    target.personToolBar = Utils.castView(view, R.id.personToolBar, "field 'personToolBar'", Toolbar.class);
    viewPersonToolBar = view;
    // All ten listeners forward to the same target.onViewClicked, so the fragment has to tell the
    // clicks apart by v's id; the debouncing base class hands each accepted click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view =
        Utils.findRequiredView(source, R.id.order_textView, "field 'orderTextView' and method 'onViewClicked'");
    target.orderTextView = Utils.castView(view, R.id.order_textView, "field 'orderTextView'", TextView.class);
    viewOrderTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view =
        Utils.findRequiredView(source, R.id.msg_textView, "field 'msgTextView' and method 'onViewClicked'");
    target.msgTextView = Utils.castView(view, R.id.msg_textView, "field 'msgTextView'", TextView.class);
    viewMsgTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view =
        Utils.findRequiredView(source, R.id.monitor_textView, "field 'monitorTextView' and method 'onViewClicked'");
    target.monitorTextView = Utils.castView(view, R.id.monitor_textView, "field 'monitorTextView'", TextView.class);
    viewMonitorTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view =
        Utils.findRequiredView(source, R.id.col_textView, "field 'colTextView' and method 'onViewClicked'");
    target.colTextView = Utils.castView(view, R.id.col_textView, "field 'colTextView'", TextView.class);
    viewColTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view =
        Utils.findRequiredView(source, R.id.text_vip, "field 'textVip' and method 'onViewClicked'");
    target.textVip = Utils.castView(view, R.id.text_vip, "field 'textVip'", TextView.class);
    viewTextVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view =
        Utils.findRequiredView(source, R.id.text_login, "field 'textLogin' and method 'onViewClicked'");
    target.textLogin = Utils.castView(view, R.id.text_login, "field 'textLogin'", TextView.class);
    viewTextLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in one call and are not kept here, since
    // unbind only has to null the fragment's field for them.
    target.textIdentify =
        Utils.findRequiredViewAsType(source, R.id.text_identify, "field 'textIdentify'", TextView.class);
    target.textUsername =
        Utils.findRequiredViewAsType(source, R.id.text_username, "field 'textUsername'", TextView.class);
    view =
        Utils.findRequiredView(source, R.id.textView5, "field 'textView5' and method 'onViewClicked'");
    target.textView5 = Utils.castView(view, R.id.textView5, "field 'textView5'", TextView.class);
    viewTextView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view =
        Utils.findRequiredView(source, R.id.text_prerogative, "field 'textPrerogative' and method 'onViewClicked'");
    target.textPrerogative = Utils.castView(view, R.id.text_prerogative, "field 'textPrerogative'", TextView.class);
    viewTextPrerogative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.openVip = Utils.findRequiredViewAsType(source, R.id.openVip, "field 'openVip'", TextView.class);
    view =
        Utils.findRequiredView(source, R.id.imgUser, "field 'imageUser' and method 'onViewClicked'");
    target.imageUser = Utils.castView(view, R.id.imgUser, "field 'imageUser'", ImageView.class);
    viewImageUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vipTagImg =
        Utils.findRequiredViewAsType(source, R.id.vip_tag_img, "field 'vipTagImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The field is read into a local and cleared before anything else, so the null check catches a
    // repeated call while the rest of the method still has the fragment to clear.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all fourteen view fields so the fragment holds no views after unbinding.
    target.personToolBar = null;
    target.orderTextView = null;
    target.msgTextView = null;
    target.monitorTextView = null;
    target.colTextView = null;
    target.textVip = null;
    target.textLogin = null;
    target.textIdentify = null;
    target.textUsername = null;
    target.textView5 = null;
    target.textPrerogative = null;
    target.openVip = null;
    target.imageUser = null;
    target.vipTagImg = null;

    // Detaches each listener through the saved view, because the fragment's fields are already
    // null; each saved field is then dropped too.
    viewPersonToolBar.setOnClickListener(null);
    viewPersonToolBar = null;
    viewOrderTextView.setOnClickListener(null);
    viewOrderTextView = null;
    viewMsgTextView.setOnClickListener(null);
    viewMsgTextView = null;
    viewMonitorTextView.setOnClickListener(null);
    viewMonitorTextView = null;
    viewColTextView.setOnClickListener(null);
    viewColTextView = null;
    viewTextVip.setOnClickListener(null);
    viewTextVip = null;
    viewTextLogin.setOnClickListener(null);
    viewTextLogin = null;
    viewTextView5.setOnClickListener(null);
    viewTextView5 = null;
    viewTextPrerogative.setOnClickListener(null);
    viewTextPrerogative = null;
    viewImageUser.setOnClickListener(null);
    viewImageUser = null;
  }
}
