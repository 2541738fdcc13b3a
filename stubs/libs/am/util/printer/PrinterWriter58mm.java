// Stand-in for the ESC/POS printer library (am.util.printer): writer for 58 mm paper (384 dots a
// line at 203 dpi).
package am.util.printer;

public class PrinterWriter58mm extends PrinterWriter {

    /** parting: dot rows per image chunk; width: widest image in dots (at most 384). */
    public PrinterWriter58mm(int parting, int width) {
        super(parting, width, 384);
    }
}
