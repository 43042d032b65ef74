package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the payment app's service interface (bound by com.uc.pay.PayManager with the
 * action "com.alipay.android.app.IAlixPay"), which is not part of this program. Written by hand
 * from the callers in com.uc.pay, in the shape of an aidl interface, with only the members they
 * use. The stand-in service runs in the caller's process, so asInterface answers the local stub
 * and there is no transaction code.
 */
public interface IAlixPay extends IInterface {

	/** Hands the order to the payment service; returns the result string. */
	String Pay(String orderInfo) throws RemoteException;

	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	public static abstract class Stub extends Binder implements IAlixPay {
		private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The interface of a binder from the stand-in service, or null for any other binder. */
		public static IAlixPay asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IAlixPay) {
				return (IAlixPay) local;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
