/*
 * Hand-held ID photo with the bank card: the hand-held screen's flow for the photo kind
 * "bank_hand" (upload type "bank_hand", submitted field "card_bank_hand"), with its own layout.
 */
package com.brinenia.doukebao.Activity;

import com.brinenia.doukebao.R;

public class IdentityInformationHandheldAndBankCard extends IdentityInformationHandheld {

    public IdentityInformationHandheldAndBankCard() {
        mKind = "bank_hand";
        mLayout = R.layout.activity_identity_information_handheld_and_bank_card;
    }
}
