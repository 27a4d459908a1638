package com.solvato.porio.builder;

/**
 * Steps that assemble one level; only buildLayer and buildMatNuoc take input, a layer name and an
 * alpha value.
 */
public interface IPirioBuilder {
	void buildLayer(String layerName);
	
	void buildBar();
	void buildCucLuaQuay();
	void buildPipeGate();
	void buildStaticObject();
	void buildNuoc();
	void buildWorld();
	void buildEnemy();
	void buildFrontEnemy();
	void buildPorio();
	void buildControl();
	void buildUnknownBox();
	void buildCuaNhaSau();
	void buildCuaNhaTruoc();
	void buildMatNuoc(float alpha);
	void buildWinPoint();
	void buildPrincess();
	void buildPhaoHoa();
	void buildFontLayer();
	void buildBound();
	void buildChanh();
	void buildBongBong();
	void buildBongBongTho();
	void buildThanh();
	void buildCoin();
	void buildBrick();
	
	void buildSavedPos();
	void manageGame();
	void registerCharacter();
	void endGame();
}
