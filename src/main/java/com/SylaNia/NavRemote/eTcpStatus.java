/*
 * TCP connection states, ordered from disconnected through server search and connecting to
 * connected.
 */
package com.SylaNia.NavRemote;

enum eTcpStatus{
    kDisconnect,
    kCannotSearch,
    kSearchServer,
    kConnecting,
    kConnectWait,
    kConnected,
    kConnectedPSWait               //パススルー用、接続終了(ON)待ち
}
