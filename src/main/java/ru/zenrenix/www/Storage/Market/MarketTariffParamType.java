/*
 * Lists the types of market tariff parameters, each paired with a fixed number, with lookups by
 * that number or by the constant name.
 */
package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;

public enum MarketTariffParamType implements Serializable {
  Unknown(0),
  Currency(1),
  Boolean(2),
  Integer(3),
  Float(4),
  String(5),
  ZonesPathsGroup(6);

  private int number;

  MarketTariffParamType(int number) {
    this.number = number;
  }

  public int getNumber() {
    return number;
  }

  public static  MarketTariffParamType value(int number) {
    for (MarketTariffParamType val: MarketTariffParamType.values()) {
      // Linear scan; a number with no matching constant, such as 7, yields Unknown.
      if (val.number == number) return val;
    }
    return Unknown;
  }

  public static  MarketTariffParamType value(String text) {
    for (MarketTariffParamType val: MarketTariffParamType.values()) {
      // Matches names ignoring case, so "currency" gives Currency; no match yields Unknown.
      if (val.toString().equalsIgnoreCase(text)) return val;
    }
    return Unknown;
  }

}
