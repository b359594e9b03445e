/*
 * Service entry point that opens the NZK view: run reads the document and parent dialog from the
 * parameter map and passes both to FinansijeHelper.
 */
package rs.evvinor.finansije.util;

import java.util.Map;

import rs.evvinor.core.PzGenericService;
import rs.evvinor.db.PzDokument;
import rs.evvinor.finansije.FinansijeHelper;
import rs.evvinor.swing.PzDialog;

public class NZKService implements PzGenericService
{

    @Override
    public Object run(Map<Object, Object> parameters) throws Exception
    {

        // A value of the wrong type fails the cast; a missing key yields null.
        PzDokument dok = (PzDokument) parameters.get("NZK_DOKUMENT");
        PzDialog dlg = (PzDialog) parameters.get("NZK_PARENT_DIALOG");

        FinansijeHelper fh = new FinansijeHelper();
        fh.showNzk(dlg, dok);

        return null;
    }

}
