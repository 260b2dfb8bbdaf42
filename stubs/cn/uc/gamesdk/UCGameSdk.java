package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the UC game SDK (the UC channel's sign-in and billing). There is no UC account or
 * payment here: init, login (a fresh session id each time) and logout succeed at once, exit asks
 * the user in a plain dialog, and pay answers unpaid, as if the user left the pay page. Results
 * reach the registered receivers' {@code @Subscribe(event = N)} methods on the main looper. Calls before init throw
 * AliNotInitException; pay and submitRoleData check their keys.
 */
public class UCGameSdk {

    private static final UCGameSdk SDK = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private boolean inited;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void initSdk(Activity activity, SDKParams params) {
        if (!(params.get("gameParams") instanceof GameParamInfo)) {
            raise(2, "gameParams is missing");
            return;
        }
        inited = true;
        raise(1);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // UC's login shows its own sign-in page first; here no page appears and no failure event
        // is ever raised.
        raise(4, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        for (String key : new String[] {"amount", "cpOrderId", "accountId", "signType", "sign"}) {
            if (!(params.get(key) instanceof String) || ((String) params.get(key)).isEmpty()) {
                throw new IllegalArgumentException(key + " is empty");
            }
        }
        // Nothing is paid: the user leaves the pay page.
        raise(8, new OrderInfo((String) params.get("cpOrderId"), Float.parseFloat((String) params.get("amount"))));
    }

    /** The channel's exit dialog: 退出 raises 15, 继续游戏 raises 16. */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        raise(15, "exit");
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        raise(16, "continue");
                    }
                })
                .show();
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        raise(13);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        for (String key : new String[] {"roleId", "roleName", "zoneId", "zoneName"}) {
            if (!(params.get(key) instanceof String) || ((String) params.get(key)).isEmpty()) {
                throw new IllegalArgumentException(key + " is empty");
            }
        }
        // Only the keys and their types are checked and no event is raised, whereas UC's
        // submitRoleData reports the role to the UC platform.
        if (!(params.get("roleLevel") instanceof Long) || !(params.get("roleCTime") instanceof Long)) {
            throw new IllegalArgumentException("roleLevel and roleCTime must be Long");
        }
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (!inited) {
            throw new AliNotInitException("UC SDK is not initialised");
        }
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    /** Calls every registered receiver's methods subscribed to the event, on the main looper. */
    private void raise(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            try {
                                method.setAccessible(true);
                                method.invoke(receiver, args);
                            } catch (ReflectiveOperationException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
