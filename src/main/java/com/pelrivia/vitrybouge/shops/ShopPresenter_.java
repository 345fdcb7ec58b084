/*
 * Builds a ShopPresenter ready for requests: the constructor stores its context and root fragment,
 * fills mHeaders from Headers_, then calls initClient, which needs those headers set first.
 */
package com.pelrivia.vitrybouge.shops;

import android.content.Context;

import com.pelrivia.vitrybouge.networking.Headers_;

public final class ShopPresenter_ extends ShopPresenter {

  private Context context_;
  private Object rootFragment_;

  private ShopPresenter_(Context context, Object rootFragment) {
    super(context);
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static ShopPresenter_ getInstance_(Context context, Object rootFragment) {
    return new ShopPresenter_(context, rootFragment);
  }

  private void init_() {
    mHeaders = Headers_.getInstance_(context_, rootFragment_);
    initClient();
  }

}
