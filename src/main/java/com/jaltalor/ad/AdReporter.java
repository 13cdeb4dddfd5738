/*
 * Builds JSON reports about the install and device, encrypts them with AdCrypto, and posts them
 * through HttpRequest to the endpoints held in AdKeys. init makes sure a device id is cached,
 * fetching one through AdRequestClient if none is stored, and then sends the init report. The
 * decrypted reply to that report replaces the shared static adResponse, sets up AdManager slots,
 * pushes values into App and may start the main activity. report and reportLoad send only once
 * adResponse is valid, and each reads its switches from adResponse.data. reportLoad counts its
 * calls in AdController.loadRetryCount and, when the server returns an id, hands it to
 * reportDeviceInfo, whose success, like one reply case in reportLoad, sets a cached flag that
 * stops further load reports.
 */
package com.jaltalor.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.network.http.client.HttpRequest;
import com.network.http.client.callback.ResponseCallback;
import com.jaltalor.common.AdCrypto;
import com.jaltalor.common.AdRequestClient;
import com.jaltalor.common.CacheStore;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * All members are static, so adResponse is one process-wide state that every caller reads and that
 * HTTP callbacks replace.
 */
public class AdReporter {
    /**
     * Replaced wholesale when the init reply has code 200, or code 300 with logging enabled; until
     * then its valid field decides whether report and reportLoad do anything.
     */
    public static AdResponse adResponse = new AdResponse();
    /**
     * Guards every outgoing report except the init one; the null check matters because adResponse
     * is public and reassigned from callbacks.
     */
    public static boolean isResponseValid(){
        return adResponse != null && adResponse.valid;
    }

    /**
     * The activity is used only to hop back to the UI thread from the AdRequestClient callbacks. A
     * fetch is made only when no device id is cached; success and failure both still send the init
     * report, and the failure case sends it without a cached id.
     */
    public static void init(Activity activity) {
        if (TextUtils.isEmpty(CacheStore.getString(AdConfigKeys.deviceIdKey))) {
            new AdRequestClient().request(App.getInstance(), new AdRequestClient.Callback() {
                @Override
                public void onSuccess(String ids) {
                    LogUtils.info(StringDecoder.decode(new byte[]{
                    }, "") + ids);
                    // Storing under deviceIdKey means later launches skip the fetch and
                    // getDeviceGuid prefers this value; sendInitReport reloads configCache from
                    // the cache anyway.
                    AdConfig.configCache = ids;
                    CacheStore.putString(AdConfigKeys.deviceIdKey, ids);
                    activity.runOnUiThread(AdReporter::sendInitReport);
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.error(StringDecoder.decode(new byte[]{}, "") + msg);
                    activity.runOnUiThread(AdReporter::sendInitReport);
                }
            });
        } else {
            sendInitReport();
        }
    }

    /**
     * Puts app id, channel, device guid, cached config id, SDK level, model and stored ufrom into
     * one JSON object, encrypts it and posts it to AdKeys.initUrl. The callback captures json only
     * to call the static fastjson toJSONString(Object) on it, which serializes adResponse, not
     * json.
     */
    private static void sendInitReport() {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(new byte[]{
        }, ""), CacheStore.getAppId());
        json.put(StringDecoder.decode(new byte[]{
        }, ""), CacheStore.getChannel());
        json.put(StringDecoder.decode(new byte[]{
        }, ""), getDeviceGuid());
        // Reloaded from the cache so the value is the same whether init fetched or found a stored
        // id; after a failed fetch it can be empty.
        AdConfig.configCache = CacheStore.getString(AdConfigKeys.deviceIdKey);
        LogUtils.verbose(StringDecoder.decode(new byte[]{}, "") + AdConfig.configCache);
        json.put(StringDecoder.decode(new byte[]{
        }, ""), AdConfig.configCache);
        json.put(StringDecoder.decode(new byte[]{
        }, ""), Build.VERSION.SDK_INT);
        json.put(StringDecoder.decode(new byte[]{
        }, ""), Build.MODEL);
        // ufrom is whatever an earlier successful init reply stored, so on a first launch it may
        // be absent.
        json.put(StringDecoder.decode(new byte[]{
        }, ""), CacheStore.getString(AdConfigKeys.ufromKey));
        LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + json.toJSONString());
        try {
            // Only UnsupportedEncodingException is caught; when it occurs the report is dropped
            // after logging and adResponse keeps its previous value.
            String encryptedData = AdCrypto.encrypt(json.toJSONString(), AdCrypto.key, StringDecoder.decode(new byte[]{
            }, ""));
            HttpRequest
                    .post()
                    .url(AdKeys.initUrl)
                    .body(encryptedData)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{
                    }, "")))
                    .build()
                    .execute(new ResponseCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + e);
                            // With logging enabled a network error marks adResponse valid with
                            // code 200 and sets App key 100 to 1, the same signal the success path
                            // sends. Without logging the state is marked invalid, so report and
                            // reportLoad return early.
                            if (LogUtils.enabled) {
                                adResponse.code = 200;
                                adResponse.valid = true;
                                App.getInstance().setData(100, 1);
                            } else {
                                adResponse.code = -1;
                                adResponse.valid = false;
                            }
                        }

                        @Override
                        public void onResponse(String textContent, int id) {
                            try {
                                // The reply is decrypted with the same key and third argument as
                                // the request, then parsed into AdResponse. Any exception from
                                // decrypt, parsing or the steps below lands in the catch and is
                                // only logged.
                                String decrypted = AdCrypto.decrypt(textContent, AdCrypto.key, StringDecoder.decode(new byte[]{
                                }, ""));
                                LogUtils.info(StringDecoder.decode(new byte[]{}, "") + decrypted);
                                AdResponse response = CacheStore.fromJson(decrypted, AdResponse.class);
                                // Code 200: the reply becomes the new shared state and is
                                // persisted under configCacheKey before its ad list, ufrom and
                                // data fields are applied.
                                if (response.code == 200) {
                                    adResponse = response;
                                    adResponse.valid = true;
                                    CacheStore.saveJson(json.toJSONString(adResponse), AdConfigKeys.configCacheKey);
                                    LogUtils.info(StringDecoder.decode(new byte[]{
                                    }, "") + adResponse.adlist.toString());
                                    // ufrom overwrites the stored value only when non-empty, so an
                                    // empty field keeps the earlier value for the next init
                                    // report.
                                    if (!TextUtils.isEmpty(response.ufrom)) {
                                        CacheStore.putString(AdConfigKeys.ufromKey, response.ufrom);
                                    }
                                    // setupSlots runs after adResponse has been replaced, so
                                    // AdManager reads the new ad list.
                                    AdManager.getInstance().setupSlots();
                                    // Fields c10, c13 and c15 go to App under keys 301, 302 and
                                    // 303, then key 100 is set to 1.
                                    App
                                            .getInstance()
                                            .setData(301, adResponse.data.c10);
                                    App
                                            .getInstance()
                                            .setData(302, adResponse.data.c13);
                                    App
                                            .getInstance()
                                            .setData(303, adResponse.data.c15);
                                    App
                                            .getInstance()
                                            .setData(100, 1);
                                    // Only c20 equal to 2 writes adEnabledKey as true into the
                                    // private preferences named after the package; other values
                                    // leave the stored flag untouched.
                                    if (adResponse.data.c20 == 2) {
                                        App
                                                .getInstance()
                                                .getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE)
                                                .edit()
                                                .putBoolean(AdConfigKeys.adEnabledKey, true)
                                                .apply();
                                    }
                                    // Runs only while App.launched is false. Because && binds
                                    // tighter than ||, the main activity starts when c20 is 0 or
                                    // when AdConfig.isAdEnabled() returns false; for example c20 =
                                    // 1 starts it only if isAdEnabled() is false.
                                    if (!App.getInstance().launched) {
                                        if (isResponseValid() && adResponse.data.c20 == 0 ||
                                                !AdConfig.isAdEnabled()) {
                                            App.getInstance().startMainActivity();
                                        }
                                    }
                                } else if (response.code == 300) {
                                    // Code 300 with logging enabled is rewritten to 200 and
                                    // accepted, but without persisting, slot setup or starting the
                                    // main activity; without logging App key 100 is set to -1.
                                    if (LogUtils.enabled) {
                                        response.code = 200;
                                        adResponse = response;
                                        adResponse.valid = true;
                                        App
                                                .getInstance()
                                                .setData(100, 1);
                                    } else {
                                        App
                                                .getInstance()
                                                .setData(100, -1);
                                    }
                                } else {
                                    // Any other code only logs the decrypted text, and adResponse
                                    // keeps its previous value.
                                    LogUtils.error(decrypted);
                                }
                            } catch (Exception e) {
                                LogUtils.error(e);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(e);
        }
    }

    /**
     * Shorthand for the three-argument form with an empty message.
     */
    public static void report(String eventType, int code) {
        report(eventType, code, "");
    }

    /**
     * Sends only when the init reply is valid and data.c01 equals 1; otherwise it logs a warning
     * and returns. The reply body is ignored and errors are only logged.
     */
    public static void report(String eventType, int code, String message) {
        if (!isResponseValid()) {
            LogUtils.warn(StringDecoder.decode(new byte[]{
            }, ""));
            return;
        }
        // A null data object counts the same as reporting switched off.
        if (adResponse.data == null || adResponse.data.c01 != 1) {
            LogUtils.warn(StringDecoder.decode(new byte[]{
            }, ""));
            return;
        }
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(new byte[]{
        }, ""), eventType);
        json.put(StringDecoder.decode(new byte[]{
        }, ""), code);
        json.put(StringDecoder.decode(new byte[]{
        }, ""), message);
        json.put(StringDecoder.decode(new byte[]{
        }, ""), getDeviceGuid());
        json.put(StringDecoder.decode(new byte[]{
        }, ""), CacheStore.getAppId());
        json.put(StringDecoder.decode(new byte[]{
        }, ""), CacheStore.getChannel());
        LogUtils.verbose(StringDecoder.decode(new byte[]{}, "") + json.toJSONString());
        try {
            String encryptedData = AdCrypto.encrypt(json.toJSONString(), AdCrypto.key, StringDecoder.decode(new byte[]{
            }, ""));
            HttpRequest
                    .post()
                    .url(AdKeys.reportUrl)
                    .body(encryptedData)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{
                    }, "")))
                    .build()
                    .execute(new ResponseCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.error(response);
                        }

                        @Override
                        public void onResponse(String content, int id) {
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(e);
        }
    }

    /**
     * The show and logEvent methods only write a verbose log line; nothing goes over the network.
     */
    public static void show(String eventType, int code) {
        logEvent(eventType, code, "", "");
    }

    /**
     * The message argument is passed on as logEvent's placeId.
     */
    public static void show(String eventType, int code, String message) {
        logEvent(eventType, code, message, "");
    }

    public static void logEvent(String type, int code, String placeId, String eventCode) {
        LogUtils.verbose(StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + placeId + StringDecoder.decode(new byte[]{}, "") + eventCode);
    }

    /**
     * The counter rises on every call, including calls that return early, so calls made before the
     * init reply still count toward the c00 threshold.
     */
    public static void reportLoad() {
        AdController.loadRetryCount++;
        if (!isResponseValid()) {
            return;
        }
        // c00 serves as both switch and threshold: 0 disables, and for example c00 = 3 makes the
        // first two counted calls return while the third may send.
        if (adResponse.data == null || adResponse.data.c00 == 0) {
            return;
        }
        // Once loadReportedKey is set by either success path below, every later call stops here.
        int flag = CacheStore.getInt(AdConfigKeys.loadReportedKey);
        if (flag > 0) {
            LogUtils.debug(StringDecoder.decode(new byte[]{
            }, ""));
            return;
        }
        // Logs the current count against the threshold through a decoded format string before
        // returning.
        if (AdController.loadRetryCount < adResponse.data.c00) {
            LogUtils.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{
            }, ""), AdController.loadRetryCount, adResponse.data.c00));
            return;
        }
        // Requires a supported, non-empty OAID, so the supportedOAID check below is already
        // satisfied when reached and the OAID field is added.
        if (!DeviceID.supportedOAID(App.getInstance()) ||
                TextUtils.isEmpty(DeviceIdentifier.getOAID(App.getInstance()))) {
            LogUtils.debug(StringDecoder.decode(new byte[]{
            }, ""));
            return;
        }
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(new byte[]{
        }, ""), CacheStore.getAppId());
        json.put(StringDecoder.decode(new byte[]{
        }, ""), CacheStore.getChannel());
        if (DeviceID.supportedOAID(App.getInstance())) {
            json.put(StringDecoder.decode(new byte[]{
            }, ""), DeviceIdentifier.getOAID(App.getInstance()));
        }
        json.put(StringDecoder.decode(new byte[]{
        }, ""), Build.VERSION.SDK_INT);
        json.put(StringDecoder.decode(new byte[]{
        }, ""), Build.MODEL);
        LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + json.toJSONString());
        try {
            String encryptedData = AdCrypto.encrypt(json.toJSONString(), AdCrypto.key, StringDecoder.decode(new byte[]{
            }, ""));
            LogUtils.verbose(StringDecoder.decode(new byte[]{}, "") + encryptedData);
            HttpRequest.post()
                    .url(AdKeys.loadReportUrl)
                    .body(encryptedData)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{
                    }, "")))
                    .build()
                    .execute(new ResponseCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.error(response);
                        }

                        @Override
                        public void onResponse(String content, int id) {
                            try {
                                String decrypted = AdCrypto.decrypt(content, AdCrypto.key, StringDecoder.decode(new byte[]{
                                }, ""));
                                LogUtils.info(StringDecoder.decode(new byte[]{}, "") + decrypted);
                                AdResponse response = CacheStore.fromJson(decrypted, AdResponse.class);
                                // An adid equal to a decoded constant sets the flag directly; any
                                // other value is passed to reportDeviceInfo for a second request.
                                if (response.adid.equals(StringDecoder.decode(new byte[]{
                                }, ""))) {
                                    CacheStore.setFlag(AdConfigKeys.loadReportedKey);
                                } else {
                                    reportDeviceInfo(response.adid);
                                }
                            } catch (Exception e) {
                                LogUtils.error(e);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(e);
        }
    }

    /**
     * Adds the IMEI and OAID, each encrypted by encryptToBase64 under a decoded Base64 key, plus
     * fixed numeric fields, the app id, keyId as an integer and a millisecond timestamp. It signs
     * payload + timestamp + salt with digestHex and posts the plain JSON, not AdCrypto-encrypted,
     * with three query params: a decoded constant, the signature and the timestamp.
     */
    private static void reportDeviceInfo(String keyId) {
        // An empty keyId returns before Integer.valueOf below; the flag stays unset, so a later
        // reportLoad call can try again.
        if (TextUtils.isEmpty(keyId)) {
            LogUtils.error(StringDecoder.decode(new byte[]{
            }, ""));
            return;
        }
        final String cipherKey = StringDecoder.decode(new byte[]{
        }, "");
        // One value is reused in the payload, the signed string and a query param, which keeps all
        // three equal.
        String nonce = String.valueOf(System.currentTimeMillis());
        final JSONObject json = new JSONObject();
        String imei = DeviceIdentifier.getIMEI(App.getInstance());
        // The IMEI field is added only when encryption yields a non-empty string, since
        // encryptToBase64 returns an empty string on failure.
        if (!TextUtils.isEmpty(imei)) {
            String tmp = encryptToBase64(imei.getBytes(), cipherKey);
            if (!TextUtils.isEmpty(tmp)) {
                json.put(StringDecoder.decode(new byte[]{
                }, ""), tmp);
            }
        }
        json.put(StringDecoder.decode(new byte[]{
        }, ""), 1);
        if (DeviceID.supportedOAID(App.getInstance())) {
            String oaid = DeviceIdentifier.getOAID(App.getInstance());
            if (!TextUtils.isEmpty(oaid)) {
                json.put(StringDecoder.decode(new byte[]{
                }, ""), encryptToBase64(oaid.getBytes(), cipherKey));
            }
        }
        // If neither identifier field ended up in the object, nothing is sent and the flag stays
        // unset.
        if (!json.containsKey(StringDecoder.decode(new byte[]{
        }, "")) &&
                !json.containsKey(StringDecoder.decode(new byte[]{
                }, ""))) {
            LogUtils.debug(StringDecoder.decode(new byte[]{
            }, ""));
            return;
        }
        json.put(StringDecoder.decode(new byte[]{
        }, ""), CacheStore.getAppId());
        json.put(StringDecoder.decode(new byte[]{
        }, ""), 20);
        json.put(StringDecoder.decode(new byte[]{
        }, ""), 1);
        json.put(StringDecoder.decode(new byte[]{
        }, ""), 0);
        json.put(StringDecoder.decode(new byte[]{
        }, ""), 1);
        // Integer.valueOf throws NumberFormatException for a non-numeric id; this line is outside
        // the try, so the exception propagates to the catch in reportLoad's onResponse, which logs
        // it.
        json.put(StringDecoder.decode(new byte[]{
        }, ""), Integer.valueOf(keyId));
        json.put(StringDecoder.decode(new byte[]{
        }, ""), nonce);
        String url = StringDecoder.decode(new byte[]{
        }, "");
        String salt = StringDecoder.decode(new byte[]{
        }, "");
        String payload = json.toJSONString();
        // signature input: payload + timestamp + salt
        String body = payload + nonce + salt;
        // BigInteger.toString(16) already yields lowercase hex digits; lowercasing uses the
        // default locale.
        String sign = digestHex(body).toLowerCase(Locale.getDefault());
        try {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + payload);
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + sign);
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + nonce);
            HttpRequest
                    .post()
                    .url(url)
                    .body(payload)
                    .param(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                    .param(StringDecoder.decode(new byte[]{}, ""), sign)
                    .param(StringDecoder.decode(new byte[]{}, ""), nonce)
                    .build()
                    .execute(new ResponseCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.error(e);
                        }

                        @Override
                        public void onResponse(String content, int id) {
                            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + content);
                            try {
                                AdResponse response = CacheStore.fromJson(content, AdResponse.class);
                                // This reply is parsed as plain JSON without AdCrypto.decrypt;
                                // only ret 0 sets the flag, otherwise msg is logged and a later
                                // reportLoad call may try again.
                                if (response.ret == 0) {
                                    LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
                                    CacheStore.setFlag(AdConfigKeys.loadReportedKey);
                                } else {
                                    LogUtils.error(response.msg);
                                }
                            } catch (Exception e) {
                                LogUtils.error(e);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * Prefers the id cached by init and falls back to the library GUID, so reports sent before a
     * successful fetch may carry a different value than later ones.
     */
    public static String getDeviceGuid() {
        final String guid = CacheStore.getString(AdConfigKeys.deviceIdKey);
        return TextUtils.isEmpty(guid) ? DeviceIdentifier.getGUID(App.getInstance()) : guid;
    }

    /**
     * The key is a Base64 string decoded to raw bytes, and the algorithm and transformation names
     * are decoded strings. Every listed exception, including IllegalArgumentException from a
     * malformed Base64 key, returns an empty string instead of throwing. Base64.DEFAULT output
     * wraps long lines and ends with a line break.
     */
    public static String encryptToBase64(byte[] src, String key) {
        try {
            javax.crypto.spec.SecretKeySpec keySpec =
                    new javax.crypto.spec.SecretKeySpec(Base64.decode(key, Base64.DEFAULT), StringDecoder.decode(new byte[]{
                    }, ""));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(StringDecoder.decode(new byte[]{
            }, ""));
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, keySpec);
            byte[] data = cipher.doFinal(src);
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (NoSuchPaddingException |
                IllegalBlockSizeException | NoSuchAlgorithmException |
                BadPaddingException | InvalidKeyException | IllegalArgumentException e) {
            LogUtils.error(e);
            return "";
        }
    }

    /**
     * Hashes body's default-charset bytes and renders the digest as unsigned hex. BigInteger(1,
     * ...) treats the bytes as positive and drops leading zero digits, for example a first byte
     * 0x0a renders as "a" rather than "0a", so the loop prepends the decoded pad string until the
     * text is at least 32 chars. An unknown algorithm returns an empty string, which then becomes
     * the signature.
     */
    public static String digestHex(String body) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{
            }, ""));
            digest.update(body.getBytes());
            String ret = new BigInteger(1, digest.digest()).toString(16);
            while (ret.length() < 32) ret = StringDecoder.decode(new byte[]{
            }, "") + ret;
            LogUtils.verbose(StringDecoder.decode(new byte[]{}, "") + ret);
            return ret;
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(e);
            return "";
        }
    }
}
