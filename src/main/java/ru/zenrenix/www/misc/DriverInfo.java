/*
 * Holds one driver's profile as instance fields and the current crew's car as static fields, and
 * formats them as display text. getInfoForDriverInfoAct joins the profile text built from the
 * instance fields with one line per term account. getInfoForPanel builds a styled car title,
 * either from the static fields or from AvailableCarStorage. The static fields and the update
 * listener are shared by every instance.
 */
package ru.zenrenix.www.misc;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Cars.AvailableCarStorage;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.interfaces.UpdateValueListener;

public class DriverInfo implements Serializable {

    public String drvName = "";
    public String drvCrewCode = "";
    public String drvCarMark = "";
    public String drvCarModel = "";
    public String drvCarColor = "";
    public String drvCarGosnumber = "";
    public String phone;
    public int drvGroupId = 0;
    public String drvGroupName = "";
    public int drvCarId = 0;

    /**
     * These static fields are shared by every instance; getInfoForPanel reads them rather than the
     * drv* instance fields.
     */
    public static String carMark = "";
    public static String carColor = "";
    public static String carModel = "";
    public static String carGosnumber = "";
    public static int carId = 0;
    public static int crewGroupId = 0;
    public static String crewCode = "";

    public static String refCode = "";

    public ArrayList<TMDriverClasses.TermAccount> termAccounts;

    public static ImageObj meetingLogo;

    /**
     * The first line always holds the name and crew code. The mark, color and plate lines are
     * added only when non-empty, and each line ends in a newline.
     */
    private String getInfoDecorated() {
        String s = "";
        s += String.format(Core.getString(R.string.s_crew_info_profile_code), drvName, drvCrewCode) + "\n";
        if (!drvCarMark.equals("")) s += String.format("%s %s", Core.getString(R.string.s_crew_info_profile_mark), drvCarMark) + "\n";
        if (!drvCarColor.equals("")) s += String.format("%s %s", Core.getString(R.string.s_crew_info_profile_color), drvCarColor) + "\n";
        if (!drvCarGosnumber.equals("")) s += String.format("%s %s", Core.getString(R.string.s_crew_info_profile_gosnumber), drvCarGosnumber) + "\n";

        return s;
    }

    /**
     * While available cars are in use and the driver is not on shift, the storage's car name is
     * shown. Otherwise model, mark and color are joined, and empty parts are skipped: model A,
     * mark B and color C give "A B (C)". One appearance span then covers the whole text.
     */
    public SpannableStringBuilder getInfoForPanel(Activity ctx) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if(AvailableCarStorage.INSTANCE.getUseAvailableCars() && !ShiftManager.getOnShift()) {
            spannableStringBuilder.append(AvailableCarStorage.INSTANCE.getCarName());
        } else {
            StringBuilder carNameStringBuilder = new StringBuilder();
            if(!carModel.isEmpty()) carNameStringBuilder.append(carModel).append(" ");
            if(!carMark.isEmpty()) carNameStringBuilder.append(carMark).append(" ");
            if(!carColor.isEmpty()) carNameStringBuilder.append("(").append(carColor).append(")");
            spannableStringBuilder.append(carNameStringBuilder.toString());
        }
        spannableStringBuilder.setSpan(new TextAppearanceSpan(ctx,R.style.SmallTextAppNorm), 0, spannableStringBuilder.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    public String getDrvName() {
        return drvName;
    }

    public String getInfoForDriverInfoAct() {
        return getInfoDecorated() + "\n" +
                getTermAccountsDecorated();
    }


    /**
     * Emits one formatted line per account, in list order. termAccounts must be assigned before
     * this is called, and an empty list yields an empty string.
     */
    public String getTermAccountsDecorated() {
        String result="";
        if (termAccounts.size() > 0) {
            for (int i = 0; i < termAccounts.size(); i++) {
                String account = String.format(Core.getString(R.string.s_crew_info_paysystem_acc),termAccounts.get(i).paySystem, termAccounts.get(i).account) + "\n";
                result = result + account;
            }
        }
        return result;
    }

    /**
     * Resets only the five static strings; carId, crewGroupId and refCode keep their values.
     */
    public static void clear() {
        carMark = carColor = carGosnumber = carModel = crewCode = "";
    }

    public static UpdateValueListener updateDriverInfoListener;
    public static void setUpdateDriverInfoListener(UpdateValueListener updateDriverInfoListener) {
        DriverInfo.updateDriverInfoListener = updateDriverInfoListener;
    }


    public String getPhone() {
        return phone;
    }
}
