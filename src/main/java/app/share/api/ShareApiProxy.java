/*
 * Forwards each share call to a delegate taken from the module registry, so callers can use one
 * fixed singleton whether or not the share module is loaded. getDelegate looks the module up on
 * each call until it finds one, then caches it. Each public method fetches the delegate and
 * forwards the arguments unchanged when it exists; otherwise it logs a warning built from the
 * method name and does nothing.
 */
package app.share.api;

import android.content.Intent;
import android.graphics.Bitmap;

import base.common.log.Logger2;
import base.common.text.MessageText;
import base.module.Module;
import base.module.ModuleRegistry;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

@YSDKSupportVersion("1.3.7")
public class ShareApiProxy
        implements ShareApiDelegate
{
    /**
     * volatile so the unlocked first read in getInstance sees a fully constructed object under
     * double-checked locking.
     */
    private static volatile ShareApiProxy instance = null;
    /**
     * Cached share module; it stays null until getDelegate finds a usable one and is then reused
     * without another lookup.
     */
    private ShareApiDelegate delegate = null;

    /**
     * Private, so getInstance is the only way to get the proxy.
     */
    private ShareApiProxy()
    {
    }

    public static ShareApiProxy getInstance()
    {
        // The unsynchronized check skips the lock once the instance exists, and the second check
        // inside the lock keeps two racing threads from both constructing one.
        if (instance == null)
        {
            synchronized (ShareApiProxy.class)
            {
                if (instance == null)
                {
                    instance = new ShareApiProxy();
                }
            }
        }
        return instance;
    }

    private ShareApiDelegate getDelegate()
    {
        // Once a delegate is cached, neither the registry nor the switch is consulted again, so
        // turning YSDK_SHARE_SWITCH off later has no effect on this proxy.
        if (delegate != null)
        {
            return delegate;
        }
        ModuleRegistry registry = ModuleRegistry.getInstance();
        // With no registry the method returns the still-null delegate, and the next call tries the
        // lookup again.
        if (registry != null)
        {
            Module module = registry.getModule("share");
            // A module that is absent, is not a ShareApiDelegate or is closed (YSDK_SHARE_SWITCH
            // false: its init built nothing) leaves delegate null, which every public method
            // treats as not ready.
            if (module instanceof ShareApiDelegate && ConfigStore.getBoolean("YSDK_SHARE_SWITCH", true))
            {
                delegate = ((ShareApiDelegate) module);
            }
        }
        return delegate;
    }

    @Override
    public void captureScreen()
    {
        // Resolving the delegate on each call lets the next call pick up a module registered after
        // the proxy was created.
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            delegator.captureScreen();
        } else
        {
            // With no delegate the call is dropped: the warning is the only trace, and nothing is
            // queued for later.
            Logger2.warn("YSDK", MessageText.format("captureScreen"));
        }
    }

    @Override
    public boolean checkWXCallBack(Intent intent)
    {
        // false is returned when no delegate exists, so callers cannot tell this case apart from a
        // delegate that answers false.
        boolean result = false;

        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            result = delegator.checkWXCallBack(intent);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("checkWXCallBack"));
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            // The activity result reaches the share module only if the module can already be
            // resolved; a result that arrives earlier is logged and lost.
            delegator.onActivityResult(requestCode, resultCode, intent);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("onActivityResult"));
        }
    }

    @Override
    public void regShareCallBack(ShareCallBack objectCallback)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            // The callback goes to the current delegate. If none exists yet, it is not kept here
            // and must be registered again once the module is available.
            delegator.regShareCallBack(objectCallback);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("regShareCallBack"));
        }
    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer screenshotCapturer)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            // As with the callback, a capturer set before the module exists is not stored and has
            // to be set again.
            delegator.setScreenCapturer(screenshotCapturer);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("setScreenCapturer"));
        }
    }

    @Override
    public void share(Bitmap content, String title, String description, String extra)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            // Arguments pass through unchanged, and any checks on the bitmap or the text are left
            // to the delegate.
            delegator.share(content, title, description, extra);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("share"));
        }
    }

    @Override
    public void shareToQQFriend(Bitmap content, String title, String description, String extra)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            delegator.shareToQQFriend(content, title, description, extra);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("shareToQQFriend"));
        }
    }

    @Override
    public void shareToQZone(Bitmap content, String title, String description, String extra)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            delegator.shareToQZone(content, title, description, extra);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("shareToQZone"));
        }
    }

    @Override
    public void shareToWXFriend(Bitmap content, String title, String description, String extra)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            delegator.shareToWXFriend(content, title, description, extra);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("shareToWXFriend"));
        }
    }

    @Override
    public void shareToWXTimeline(Bitmap content, String title, String description, String extra)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            delegator.shareToWXTimeline(content, title, description, extra);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("shareToWXTimeline"));
        }
    }

    @Override
    public void shareURLToQQFriend(String imageLink, String targetLink, String title, String description, String extra)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            // The URL variants forward the image link and target link in the same order they were
            // received.
            delegator.shareURLToQQFriend(imageLink, targetLink, title, description, extra);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("shareURLToQQFriend"));
        }
    }

    @Override
    public void shareURLToQZone(String imageLink, String targetLink, String title, String description, String extra)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            delegator.shareURLToQZone(imageLink, targetLink, title, description, extra);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("shareURLToQZone"));
        }
    }

    @Override
    public void shareURLToWXFriend(String imageLink, String webpageLink, String title, String description, String extra)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            delegator.shareURLToWXFriend(imageLink, webpageLink, title, description, extra);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("shareURLToWXFriend"));
        }
    }

    @Override
    public void shareURLToWXTimeline(String imageLink, String webpageLink, String title, String description, String extra)
    {
        ShareApiDelegate delegator = getDelegate();
        if (delegator != null)
        {
            delegator.shareURLToWXTimeline(imageLink, webpageLink, title, description, extra);
        } else
        {
            Logger2.warn("YSDK", MessageText.format("shareURLToWXTimeline"));
        }
    }
}
