/*
 * Runs on the activity's executor and checks an identifier and password against the remote
 * certificate service. A non-null response is parsed into a Certificate from its headers, with an
 * empty suffix, and saved to preferences before the success text is shown. A null response or any
 * exception shows the wrong-identification text instead. Every view change is posted back through
 * runOnUiThread.
 */
package com.syranix.free.customActivity;

import com.syranix.free.bitmap.DisplayUtils;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;

class CertificateCheckRunnable implements Runnable {

    private final String password;
    private final long identifier;
    final ConnectClickListener listener;

    CertificateCheckRunnable(ConnectClickListener listener, long identifier, String password) {
        this.listener = listener;
        this.identifier = identifier;
        this.password = password;
    }
    @Override
    public void run() {
        try {
            String request = "https://api.rides.example/appUserCertificate/ParameterName?";
            request+="&identifiant="+identifier;

            // The password is URL-encoded as UTF-8; the identifier is a long, so it needs no
            // encoding.
            HttpResponse response = DisplayUtils.fetchUrl(request+"&password="+URLEncoder.encode(password, "UTF-8"));

            if(response!=null) {
                Certificate certifie = new Certificate("",response);
                certifie.save(listener.activity);
                listener.activity.runOnUiThread(new ShowIdentifiedRunnable(this));
            }
            else
                listener.activity.runOnUiThread(new ShowWrongIdentificationRunnable(this));
        }
        catch (Exception e) {
            listener.activity.runOnUiThread(new ShowErrorRunnable(this));
        }
    }
}
