/*
 * Supplies the TCC transaction code onbrd_inner_save to the inherited embedded-panel template
 * operation and changes nothing else.
 */
package kd.hr.hom.opplugin.onbrd;

import kd.sdk.hr.common.plugin.embed.EmbedPanelBillTplOp;

/**
 * description: 入职单生成入职模板数据，op
 *
 */
public final class OnbrdEmbedPanelBillTplOp extends EmbedPanelBillTplOp {
    @Override
    protected String getTccTxCode() {
        return "onbrd_inner_save";
    }
}
