/*
 * Serves Picasso images from the app's bundled assets. canHandleRequest accepts file URIs whose
 * first path segment is android_asset. load strips the fixed prefix to get the asset path and
 * opens it as an Okio source, reported as loaded from disk. The AssetManager is fetched once, on
 * first load, and then shared by later loads.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Okio;
import okio.Source;

class AssetRequestHandler extends RequestHandler {
   private static final int ASSET_PREFIX_LENGTH = "file:///android_asset/".length();
   private final Context context;
   private final Object lock = new Object();
   // Created lazily on first load, guarded by lock.
   private AssetManager assetManager;

   AssetRequestHandler(Context context) {
      this.context = context;
   }

   static String getFilePath(Request request) {
      return request.uri.toString().substring(ASSET_PREFIX_LENGTH);
   }

   @Override
   public boolean canHandleRequest(Request request) {
      Uri uri = request.uri;
      return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
   }

   @Override
   public Result load(Request request, int i) throws IOException {
      if (this.assetManager == null) {
         synchronized(this.lock) {
            // Rechecked under the lock so that racing first loads assign assetManager only once.
            if (this.assetManager == null) {
               this.assetManager = this.context.getAssets();
            }
         }
      }

      Source source = Okio.source(this.assetManager.open(getFilePath(request)));
      return new Result(source, Picasso.LoadedFrom.DISK);
   }
}
