/*
 * Holds the result of one fiscal receipt operation: success flag, order, shift and document
 * numbers, organization and OFD details, tax data and client contacts. clearFiscalInfo resets
 * every field to zero, false or an empty string, and setFiscalOperationInfo copies every field
 * from another instance, with orderId taken from its argument instead. getQrCode builds a query
 * string from completeTime, the given sum and the fiscal number, document number and document
 * sign.
 */
package ru.zenrenix.www.printer;

import android.text.format.DateFormat;

import java.io.Serializable;

import ru.zenrenix.www.utils.Utils;

public class FiscalOperation implements Serializable
{
	public boolean fiscSuccess;
	public int orderId;
	public int kind;
	/**
	 * Converted through Utils.unixTime2Date when the QR string is built.
	 */
	public int completeTime;
	public String taxation;
	public float taxSum;
	public String taxRate;
	public String commodityName;
	public String organizationVatin;
	public String organizationName;
	public String organizationAddress;
	public String ofdVatin;
	public String ofdName;
	public String fnsUrl;
	public String operatorName;
	public String registrationNumber;
	public String fiscalNumber;
	public String serialNumber;
	public int shiftNumber;
	public int checkNumber;
	public String fiscalDocumentSign;
	public int fiscalDocumentNumber;
	public String clientEmail;
	public String clientPhone;

	public void clearFiscalInfo()
	{
		fiscSuccess = false;
		orderId = 0;

		kind = 0;
		completeTime = 0;
		taxation = "";
		taxSum = 0;
		taxRate = "";
		commodityName = "";
		organizationVatin = "";
		organizationName = "";
		organizationAddress = "";
		ofdVatin = "";
		ofdName = "";
		fnsUrl = "";
		operatorName = "";
		registrationNumber = "";
		fiscalNumber = "";
		serialNumber = "";
		shiftNumber = 0;
		checkNumber = 0;
		fiscalDocumentSign = "";
		fiscalDocumentNumber = 0;
		clientEmail = "";
		clientPhone = "";
	}

	public void setFiscalOperationInfo(int orderId, FiscalOperation fiscalOperation)
	{
		// The source must not be null; every field is copied except orderId, which comes from the
		// parameter.
		fiscSuccess = fiscalOperation.fiscSuccess;

		kind = fiscalOperation.kind;
		completeTime = fiscalOperation.completeTime;
		organizationVatin = fiscalOperation.organizationVatin;
		organizationName = fiscalOperation.organizationName;
		organizationAddress = fiscalOperation.organizationAddress;
		ofdVatin = fiscalOperation.ofdVatin;
		ofdName = fiscalOperation.ofdName;
		fnsUrl = fiscalOperation.fnsUrl;
		taxRate = fiscalOperation.taxRate;
		operatorName = fiscalOperation.operatorName;
		registrationNumber = fiscalOperation.registrationNumber;
		fiscalNumber = fiscalOperation.fiscalNumber;
		serialNumber = fiscalOperation.serialNumber;
		shiftNumber = fiscalOperation.shiftNumber;
		checkNumber = fiscalOperation.checkNumber;
		fiscalDocumentSign = fiscalOperation.fiscalDocumentSign;
		fiscalDocumentNumber = fiscalOperation.fiscalDocumentNumber;
		taxSum = fiscalOperation.taxSum;
		taxation = fiscalOperation.taxation;
		clientEmail = fiscalOperation.clientEmail;
		clientPhone = fiscalOperation.clientPhone;
		commodityName = fiscalOperation.commodityName;

		this.orderId = orderId;

	}

	public String getQrCode(float sum)
	{
		// The time is formatted as "yyyy-MM-dd kk:mm", then the space becomes "T" and the hyphens
		// and colon are removed, giving yyyyMMddTkkmm with no seconds.
		String qr = "t=" + ((String)DateFormat.format("yyyy-MM-dd kk:mm", Utils.unixTime2Date(completeTime))).replace(" ", "T").replaceAll("-", "").replace(":", "");
		// The sum is the argument, not a stored field, and is formatted by
		// Utils.convertFloatToString.
		qr += "&s=" + Utils.convertFloatToString(sum);
		qr += "&fn=" + fiscalNumber;
		qr += "&i=" + fiscalDocumentNumber;
		qr += "&fp=" + fiscalDocumentSign;
		qr += "&n=1"; // тип операции: 1 - приход денежных средств от покупателя

		return qr;
	}
}
