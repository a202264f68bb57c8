/*
 * Runnable that posts one ride answer through sendOrder, retrying straight away until it succeeds
 * or five attempts have failed.
 */
package com.syranix.free.hitchhiker.pedestrian;

import com.syranix.free.hitchhiker.RideAnswer;

class OrderSender implements Runnable {

    final DriverRequestService connection;
    private final RideAnswer answer;

    OrderSender(DriverRequestService connection, RideAnswer answer){
        this.connection = connection;
        this.answer=answer;
    }

    @Override
    public void run() {
        boolean sent = false;
        for(int i=0; !sent && i < 5; i++){
            sent = connection.sendOrder(answer);
        }
    }
}
