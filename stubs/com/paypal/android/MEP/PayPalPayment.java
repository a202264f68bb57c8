// Stand-in for PayPal MEP's PayPalPayment (payment): what a checkout pays, and to whom.
package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {
	private String recipient;
	private String merchantName;
	private String currencyType;
	private BigDecimal subtotal;

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	@Override
	public String toString() {
		return subtotal + " " + currencyType + " to " + merchantName + " <" + recipient + ">";
	}
}
