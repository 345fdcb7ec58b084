/*
 * Concrete subclass that builds the map presenter: its constructor stores the context, assigns the
 * Headers bean and then calls initClient, which needs that bean.
 */
package com.pelrivia.vitrybouge.route;

import android.content.Context;

import com.pelrivia.vitrybouge.networking.Headers_;

public final class CreateWalkWithMapPresenter_ extends CreateWalkWithMapPresenter {

  private Context context_;
  private Object rootFragment_;

  private CreateWalkWithMapPresenter_(Context context, Object rootFragment) {
    super(context);
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static CreateWalkWithMapPresenter_ getInstance_(Context context, Object rootFragment) {
    return new CreateWalkWithMapPresenter_(context, rootFragment);
  }

  /**
   * Order matters: initClient reads mHeaders, so the bean is assigned first.
   */
  private void init_() {
    mHeaders = Headers_.getInstance_(context_, rootFragment_);
    initClient();
  }

}
