/*
 * Reports whether a network connection is currently available.
 */
package cn.selmevo.rpc.service;

public interface NetworkMonitor {
    boolean isConnected();
}
