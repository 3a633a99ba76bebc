package com.lorbevo.music;

import com.google.android.gms.ads.AdListener;

class CompassUnresponsiveUsefulness$8 extends AdListener {
   final CompassUnresponsiveUsefulness outer;

   CompassUnresponsiveUsefulness$8(CompassUnresponsiveUsefulness outer) {
      this.outer = outer;
   }

   @Override
   public void onAdClosed() {
      super.onAdClosed();
   }

   @Override
   public void onAdFailedToLoad(int errorCode) {
      super.onAdFailedToLoad(errorCode);
      this.outer.adView.destroy();
      this.outer.adView = null;
      CompassUnresponsiveUsefulness activity = this.outer;
      AdProvider provider = CompassUnresponsiveUsefulness.adsHelper;
      activity.loadFallbackAd(provider.getAd(1));
   }

   @Override
   public void onAdLeftApplication() {
      super.onAdLeftApplication();
      CompassUnresponsiveUsefulness.adClicked = true;
   }

   @Override
   public void onAdLoaded() {
      super.onAdLoaded();
      CompassUnresponsiveUsefulness activity = this.outer;
      activity.showAdInContainer(activity.adView, false);
   }
}
