/*
 * Base Retrofit callback for Mapbox directions requests that logs any failure through Timber,
 * leaving subclasses to implement only onResponse.
 */
package com.example.routetracker.callback;

import com.mapbox.api.directions.v5.models.DirectionsResponse;

import retrofit2.Call;
import retrofit2.Callback;

import timber.log.Timber;

public abstract class SimplifiedCallback implements Callback<DirectionsResponse> {
  @Override public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
    Timber.e(throwable, throwable.getMessage());
  }
}
