/*
 * Pairs one Wallet with a list of DetailWallet entries; both start null and are only stored and
 * returned by the accessors.
 */
package com.fenmetra.honestidad.dataobject;

import java.util.List;

public class WalletResponse {
    private List<DetailWallet> detail;

    private Wallet wallet;

    public List<DetailWallet> getDetail() {
        return detail;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setDetail(List<DetailWallet> detail) {
        this.detail = detail;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }
}
