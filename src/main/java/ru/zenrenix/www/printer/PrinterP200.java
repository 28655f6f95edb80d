package ru.zenrenix.www.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class PrinterP200 extends PrinterClassic {

    PrinterP200(PrinterEnum pe) {
        super(pe);
    }

    @Override
    int getTextLength(Check.FontSize fontSize) {
        return 20;
    }

    @Override
    int getLineLength(Check.FontSize fontSize) {
        return 32;
    }

    @Override
    void checkInitionalize(ByteArrayOutputStream baos) {
    }

    @Override
    void checkSetFontSize(ByteArrayOutputStream baos, Check.FontSize fontSize) {
    }

    @Override
    void checkSetAlignment(ByteArrayOutputStream baos, Check.Align align) {
        //выравнивание не поддерживает
    }

    @Override
    void checkAddLineBreak(ByteArrayOutputStream baos) throws IOException {
        baos.write(new byte[] {
                0x0A              // Перевод строки
        });
    }

    @Override
    ByteArrayOutputStream checkFinalize(ByteArrayOutputStream baos) throws IOException {

        checkAddLineBreak(baos);
        checkAddLineBreak(baos);

        ByteArrayOutputStream os = new ByteArrayOutputStream(); //обработанные данные
        os.write(new byte[] {
        });

        byte[] checkSum = calcCheckSum(baos); //контрольная сумма

        os.write(countLengthBuffer(baos.size())); //длина сообщения
        os.write(convertSpecialBytes(baos.toByteArray()).toByteArray()); //сообщение
        os.write(convertSpecialBytes(checkSum).toByteArray()); //контрольная сумма
        os.write(0xC1);

        return os;
    }

    @Override
    String getCharsetName() {
        return "UTF-8";
    }

    private byte[] calcCheckSum(ByteArrayOutputStream baos) { //контрольная сумма: XOR четных и нечетных байтов по отдельности
        byte[] checkSum = {0, 0}; //[0] четный и [1] нечетный байт
        int n = 1; //индекс переключается перед каждым байтом, первый байт идет в [0]

        if(baos.size() == 1) { //если число вдруг один байт
            checkSum[0] = baos.toByteArray()[0];
            checkSum[1] = 0;
        }
        else {
            byte[] bytes = baos.toByteArray(); //каждый байт данных
            for(int k=0, l=bytes.length; k<l; k++) { //для всех
                checkSum[n^=1] ^= bytes[k]; //XOR с байтом данных
            }
        }

        return checkSum;
    }

    private ByteArrayOutputStream convertSpecialBytes(byte[] buffer) { //байты 192, 193, 125 не могут входить в сообщение

        ByteArrayOutputStream os = new ByteArrayOutputStream(); //обработанные данные

        for(int i=0, l=buffer.length; i<l; i++) {
            byte b = buffer[i];
            if(b == (byte)0xC0 || b == (byte)0xC1 || b == (byte)0x7D) { //если байт является зарезервирован
                //запишем в виде двух байтов с измененным не резервированным XOR20
                b ^= 0x20;
                byte b1 = b;
                os.write(0x7D); //запишем байт 125 и xor байт
                os.write((byte)(b1 & 0xff));
            }
            else {
                os.write(b); //запишем byte без изменений
            }
        }

        return os;
    }

    private byte[] countLengthBuffer(int length) { //длина сообщения в виде четырех десятичных цифр ASCII
        byte[] letters = new byte[4];
        letters[0] = (byte)((length / 1000) + '0');
        letters[1] = (byte)(((length % 1000) / 100) + '0');
        letters[2] = (byte)(((length % 100) / 10) + '0');
        letters[3] = (byte)((length % 10) + '0');
        return letters;
    }
}
