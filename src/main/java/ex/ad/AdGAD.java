/*
 * Serves Google Mobile Ads through the AD interface, treating types 1 and 3 as one interstitial
 * and type 2 as a banner. SetSlot must come first: it stores the slot array, whose entry 1 is the
 * interstitial unit id and entry 2 the banner unit id, and starts an interstitial load. SetContext
 * then builds the banner once. Listener callbacks and Show share two flags, so a failed
 * interstitial is reloaded on the next show and a closed one is replaced at once.
 */
package ex.ad;

import air.pool.App;

import alib.patch;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdGAD implements AD {

    private InterstitialAd _interstitialAd;
    private AdView _bannerAd;
    private Object[] _slot;
    /**
     * True from an interstitial show until its close callback; while it is set, Show(2) leaves the
     * banner hidden.
     */
    private boolean _interstitialIsShowing = false;
    private boolean _interstitialFailed = false;

    @Override
    public void SetSlot(Object[] slot) {
        _slot = slot;
        _interstitialAd = createAndLoadInterstitialAd();
    }

    @Override
    public void SetContext(Context c) {
        // The banner is built once per instance and later contexts are ignored; it starts hidden
        // while its first ad loads.
        if (_bannerAd == null) {
            _bannerAd = createBannerAd(c);
            _bannerAd.setVisibility(View.GONE);
            _bannerAd.loadAd(createRequest());
        }
    }

    @Override
    public boolean Show(int type) {
        // Known types return true even when nothing was shown; only other types return false.
        boolean ret = true;

        // An interstitial that failed to load is asked for again when one is next to be shown.
        if (_interstitialFailed && (type == 1 || type == 3)) {
            _interstitialFailed = false;
            _interstitialAd = createAndLoadInterstitialAd();
        }

        switch (type) {
            case 1:
                // Needs a loaded interstitial and an existing banner that is not visible, so an
                // interstitial never covers a visible banner and nothing shows before SetContext.
                if (_interstitialAd.isLoaded() && _bannerAd != null && _bannerAd.getVisibility() != View.VISIBLE) {
                    _interstitialAd.show();
                    _interstitialIsShowing = true;
                }
                break;

            case 2:
                if (!_interstitialIsShowing) {
                    // Requires SetContext to have run, since _bannerAd is dereferenced here
                    // without a null check.
                    _bannerAd.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (_interstitialAd.isLoaded() && _bannerAd != null && _bannerAd.getVisibility() != View.VISIBLE) {
                    _interstitialAd.show();
                    _interstitialIsShowing = true;
                }
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public boolean Close(int type) {
        boolean ret = true;
        switch (type) {
            case 1:
                break;
            case 2:
                // Hiding the banner also starts loading a new ad into it.
                _bannerAd.setVisibility(View.GONE);
                _bannerAd.loadAd(createRequest());
                break;
            case 3:
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public boolean GetLoadedStatus(int type) {
        // Only the interstitial types report load state; the banner type 2 always reports false.
        boolean ret = false;
        switch (type) {
            case 1:
            case 3:
                ret = _interstitialAd.isLoaded();
                break;
        }
        return ret;
    }

    @Override
    public View GetViewBy(int type) {
        // Only the banner has a view; every other type gives null.
        View ret = null;
        switch (type) {
            case 2:
                ret = _bannerAd;
                break;
        }
        return ret;
    }


    AdView createBannerAd(Context c) {
        String aid = (String) _slot[2];
        AdView ad = new AdView(c);
        ad.setAdUnitId(aid);
        ad.setAdSize(AdSize.SMART_BANNER);

        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                patch.trace("[AD] banner load fail:%d", errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                patch.trace("[AD] banner load success!");
            }
        });
        return ad;
    }

    InterstitialAd createAndLoadInterstitialAd() {
        String aid = (String) _slot[1];
        // Built on the application instance, not on an activity context.
        InterstitialAd ad = new InterstitialAd(App.ins);
        ad.setAdUnitId(aid);
        ad.loadAd(createRequest());

        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // An InterstitialAd object shows only once, so closing it starts a new one loading
                // and clears the showing flag.
                _interstitialAd = createAndLoadInterstitialAd();
                _interstitialIsShowing = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                patch.trace("[AD] interstitial load fail:%d", errorCode);
                // Only records the failure; Show retries on the next interstitial request.
                _interstitialFailed = true;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                patch.trace("[AD] interstitial load success!");
            }
        });

        return ad;
    }

    AdRequest createRequest() {

        // Every request registers the same three test device ids.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("84906A8F5B4DEC323C8CA68DF2AED7BC")
                .addTestDevice("3A695DBFFB97010B2579BA0037E406D5")
                .addTestDevice("96016E551AA791789EB567863561727A")
                .build();
        return adRequest;
    }
}
