/*
 * Keeps the list of city boundary polygons and their version, loaded from and saved to the app
 * file cities.dat as XML. The constructor loads the file at once; setCityRanges replaces the
 * contents and writes them back, while clearCityRanges only empties memory. load passes the stored
 * text through Utils.XorString, then parses the root version attribute and each city element with
 * its p point children. save builds the same XML by hand, so a saved file loads back into the same
 * cities.
 */
package ru.zenrenix.www.service;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.zenrenix.www.TMDriverApplication;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class CityRanges {
  private int version;
  /**
   * The same list instance is kept for the object's whole life; load and setCityRanges clear and
   * refill it, so the reference from getCityRanges follows later changes.
   */
  private ArrayList<City> citiesList;

  //Класс для загрузки, сохранения и получения массива с границами городов
  CityRanges() {
    this.citiesList = new ArrayList<City>();
    load();
  }
  
  //Получить массив точек границ города
  public ArrayList<City> getCityRanges() {
    return citiesList;
  }
  
  //Получить версию загруженных границ
  public int getVersion() {
    return version;
  }

  /**
   * Copies the given cities into the internal list, so later changes to the caller's list don't
   * reach it, then persists them together with the new version.
   */
  public void setCityRanges(ArrayList<City> list, int version) {
    this.version = version;
    citiesList.clear();
    citiesList.addAll(list);
    save();
  }
  
  public void load() {
    if (citiesList != null) {
      citiesList.clear();
    } else {
      citiesList = new ArrayList<City>();
    }

    InputStream is = null;
    try {
      is = TMDriverApplication.getInstance().openFileInput("cities.dat");
    } catch (FileNotFoundException ignore) {
      Logger.warning("Not found storage: cities.dat");
    }

    // A missing file only logs a warning and leaves the list empty; version keeps whatever value
    // it had before.
    if (is == null) {
      return;
    }

    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();

      Document doc;
      String fileData = Utils.XorString(Utils.convertStreamToString(is), "");
      InputStream newIS = new ByteArrayInputStream(fileData.getBytes());
      doc = db.parse(newIS);
      newIS.close();
      is.close();

      if (doc != null) {
        Element root = doc.getDocumentElement();
        // A missing or non-numeric version attribute becomes -1.
        version = Utils.str2Int(root.getAttribute("version"), -1);
        NodeList c = doc.getElementsByTagName("city");
        for (int i=0; i< c.getLength(); i++) {
          Element z = (Element)c.item(i);
          City city = new City();
          city.id = Utils.str2Int(z.getAttribute("id"), -1);
          city.name = z.getAttribute("name");
          NodeList n = z.getElementsByTagName("p");
          for (int j = 0; j < n.getLength(); j++) {
            Element p = (Element) n.item(j);
            TMDriverClasses.MapPoint pt = new TMDriverClasses.MapPoint();
            // A point with a bad lon or lat is logged and still added, keeping any coordinate
            // parsed before the failure.
            try {
              pt.lon = Float.parseFloat(p.getAttribute("lon"));
              pt.lat = Float.parseFloat(p.getAttribute("lat"));
            } catch (Exception ex) {
              Logger.error(ex);
            }
            city.points.add(pt);
          }
          citiesList.add(city);
        }
      }
    } catch (Exception e) {
      // Any parse failure is logged; cities added before it stay in the list.
      Logger.error(e);
    }
  }

  private void save() {
    try {
      if (citiesList == null) {
        return;
      }

      StringBuilder buf = new StringBuilder();
      
      buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      buf.append("<citiesList version=\"" + version + "\">");

      for (int i=0; i<citiesList.size(); i++) {
        City city = citiesList.get(i);
        buf.append("<city id=\"" + city.id + "\" name=\"" + escapeXml(city.name) + "\">");
        for (int pt=0; pt<citiesList.get(i).points.size(); pt++) {
          buf.append("<p lon=\"" + citiesList.get(i).points.get(pt).lon + "\" " +
                              "lat=\"" + citiesList.get(i).points.get(pt).lat +
                    "\" />");
        }
        buf.append("</city>");
      }
      buf.append("</citiesList>");

      Utils.saveDatFile(TMDriverApplication.getInstance(), "cities.dat", buf);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  //Экранируем спецсимволы для значения атрибута XML
  private static String escapeXml(String s) {
    if (s == null) {
      return null;
    }
    // The ampersand is replaced first so the entities added by later replacements aren't escaped
    // again; for example A&B<C becomes A&amp;B&lt;C.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
  
  //Проверяем список городов на пустоту
  public boolean hasCities() {
    return citiesList.size() > 0;
  }
  
  //Очищаем список и сбрасываем версию
  public void clearCityRanges() {
    citiesList.clear();
    // Nothing is saved here, so cities.dat keeps the old data until the next setCityRanges.
    version = 0;
  }
}
