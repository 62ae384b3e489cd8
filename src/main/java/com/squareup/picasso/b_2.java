package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Okio;
import okio.Source;

class b_2 extends RequestHandler {
   private static final int a = "file:///android_asset/".length();
   private final Context b;
   private final Object c = new Object();
   // Created lazily on first load, guarded by c.
   private AssetManager d;

   b_2(Context context) {
      this.b = context;
   }

   /**
    * Precondition: the URI must start with the prefix, or substring throws.
    */
   static String j(Request request) {
      return request.uri.toString().substring(a);
   }

   @Override
   public boolean canHandleRequest(Request request) {
      Uri uri = request.uri;
      // isEmpty is checked first so get(0) cannot throw on a file URI with no path.
      return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
   }

   @Override
   public Result load(Request request, int i) throws IOException {
      if (this.d == null) {
         synchronized(this.c) {
            // Rechecked under the lock so that racing first loads assign d only once.
            if (this.d == null) {
               this.d = this.b.getAssets();
            }
         }
      }

      Source source = Okio.source(this.d.open(j(request)));
      return new Result(source, Picasso.LoadedFrom.DISK);
   }
}
