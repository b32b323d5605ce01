/*
 * Declares the P2P component that the binders use: the status codes returned by getPortStatus(),
 * -1 for no port, and calls to set up, allocate, poll, delete and map ports.
 */
package com.example.dhcommonlib.p2pClient;

public interface IP2PComponent {

    int PORT_STATUS_INVALID = -1;

    int PORT_STATUS_INITING = 0;

    int PORT_STATUS_SUCCESS = 1;

    int PORT_STATUS_FAILED = 2;

    int INVALID_PORT = -1;

    boolean init(
            String server_ip,
            int server_port,
            String reg_user,
            String reg_password);

    void exit();

    boolean isInit();

    int addPort(String sncode);

    int getPortStatus(int port);

    void deletePort(int port);

    String getDeviceSncode(int port);
}
