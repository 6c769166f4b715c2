/*
 * Binder interface for calls to a Kafka video consumer: initialise a consumer, poll one message as
 * bytes, stop playback and a test callback. Stub.onTransact unpacks a Parcel according to the
 * transaction code and calls the local implementation. Proxy packs arguments in the same order
 * after an interface token, transacts and reads back the exception status and result. asInterface
 * returns the local object when the binder lives in the same process and a Proxy otherwise. When
 * transact reports false and a default implementation has been set, the proxy answers from that
 * instead.
 */
package com.briretor.flutterffmpegplugin.aidl;

/**
 * 与kafka 通信aidl
 */
public interface IKafkaVideoAidlInterface extends android.os.IInterface {
    /**
     * Default implementation for IKafkaVideoAidlInterface.
     */
    public static class Default implements com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface {
        /**
         * No-op fallback: init returns 0, pollMessage returns null and asBinder returns null, so
         * it cannot itself be sent over a binder.
         */
        @Override
        public int initKafkaVideoConsumer(String broker, String groupId, String topic) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public byte[] pollMessage() throws android.os.RemoteException {
            return null;
        }

        @Override
        public void stopPlay() throws android.os.RemoteException {
        }

        @Override
        public void testCallback() throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface {
        /**
         * Must match on both sides: the proxy writes it as the interface token and onTransact
         * checks it with enforceInterface.
         */
        private static final java.lang.String DESCRIPTOR = "com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object so queryLocalInterface with DESCRIPTOR returns it directly to
            // same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface interface,
         * generating a proxy if needed.
         */
        public static com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder is local, so calls skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface))) {
                return ((com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface) iin);
            }
            return new com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * These codes are the wire protocol; client and service must agree on each offset from
         * FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_testCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_initKafkaVideoConsumer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_pollMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopPlay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers descriptor queries by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_testCallback: {
                    // Throws SecurityException when the caller's interface token does not match
                    // DESCRIPTOR.
                    data.enforceInterface(descriptor);
                    this.testCallback();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initKafkaVideoConsumer: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Reads broker, groupId, topic in the order the proxy wrote them; reordering
                    // either side swaps the arguments.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    int _result = this.initKafkaVideoConsumer(_arg0, _arg1, _arg2);
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_pollMessage: {
                    data.enforceInterface(descriptor);
                    byte[] _result = this.pollMessage();
                    reply.writeNoException();
                    // A null array is written with length -1, and createByteArray on the proxy
                    // side turns that back into null.
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_stopPlay: {
                    data.enforceInterface(descriptor);
                    this.stopPlay();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to the Binder default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void testCallback() throws android.os.RemoteException {
                // Parcels come from a pool and are returned in the finally block, even when
                // transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the remote reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_testCallback, _data, _reply, 0);
                    // False from transact with a default implementation set means the call is
                    // answered locally by that implementation.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().testCallback();
                        return;
                    }
                    // Rethrows on this side any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int initKafkaVideoConsumer(String broker, final String groupId, String topic) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(broker);
                    _data.writeString(groupId);
                    _data.writeString(topic);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_initKafkaVideoConsumer, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().initKafkaVideoConsumer(broker, groupId, topic);
                    }
                    _reply.readException();
                    // Read only after readException, matching the writeNoException then writeInt
                    // order in onTransact.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] pollMessage() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_pollMessage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().pollMessage();
                    }
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void stopPlay() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopPlay, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stopPlay();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static, so a single fallback is shared by every proxy in the process.
             */
            public static com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface sDefaultImpl;
        }

        /**
         * Accepts the first non-null implementation only; later calls, or a null argument, return
         * false and change nothing.
         */
        public static boolean setDefaultImpl(com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Each method may throw RemoteException when the call through the binder fails.
     */
    public int initKafkaVideoConsumer(String broker, String groupId, String topic) throws android.os.RemoteException;

    public byte[] pollMessage() throws android.os.RemoteException;

    public void stopPlay() throws android.os.RemoteException;

    public void testCallback() throws android.os.RemoteException;
}
