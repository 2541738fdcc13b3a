// Stand-in for the ESC/POS printer library (am.util.printer): writer for 80 mm paper (576 dots a
// line at 203 dpi).
package am.util.printer;

public class PrinterWriter80mm extends PrinterWriter {

    /** parting: dot rows per image chunk; width: widest image in dots (at most 576). */
    public PrinterWriter80mm(int parting, int width) {
        super(parting, width, 576);
    }
}
