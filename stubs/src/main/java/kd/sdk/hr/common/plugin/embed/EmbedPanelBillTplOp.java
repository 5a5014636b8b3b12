/*
 * Stand-in for the HR SDK: the base of an operation plug-in that saves the data of a bill shown in an
 * embedded panel. The host saves that data in a TCC transaction named by the subclass; here the panel's data
 * are the bill's own fields, which the operation's save writes to the one store, so the base only opens the
 * transaction: it records its code in the operation result's custom data ("tccTxCode") and logs the bills.
 */
package kd.sdk.hr.common.plugin.embed;

import java.util.Arrays;

import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * Base of an embedded-panel bill data operation.
 */
public abstract class EmbedPanelBillTplOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(EmbedPanelBillTplOp.class);

    /** The code of the TCC transaction the panel's data are saved in. */
    protected abstract String getTccTxCode();

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        getOperationResult().getCustomData().put("tccTxCode", getTccTxCode());
        LOG.info("EmbedPanelBillTplOp tcc {} saves bills {}", getTccTxCode(),
                Arrays.stream(e.getDataEntities()).map(d -> d.get("id")).toArray());
    }
}
