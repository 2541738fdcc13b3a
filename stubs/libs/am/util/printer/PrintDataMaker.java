// Stand-in for the ESC/POS printer library (am.util.printer): supplies the byte chunks of one
// print job; type is the paper width in mm (58 or 80).
package am.util.printer;

import java.util.List;

public interface PrintDataMaker {
    List<byte[]> getPrintData(int type);
}
