package fi.sellemex.crc;

/**
 * CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF, no reflection), the check value of a
 * client message.
 */
public class CRC16CCITT {

    public int calculate(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // Bits above 16 pile up from the shifts and are cut here; "123456789" gives 0x29B1, empty
        // input 0xFFFF.
        return crc & 0xFFFF;
    }
}
